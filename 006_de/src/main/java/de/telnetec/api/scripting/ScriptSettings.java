package de.telnetec.api.scripting;

import java.io.Serializable;

/**
 * Marker class for serializable script settings.
 */
public class ScriptSettings implements Serializable {
	
}
