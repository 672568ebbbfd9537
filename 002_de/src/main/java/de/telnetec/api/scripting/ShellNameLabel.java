/*
 * Label object whose text is the localized string for the script shell.
 */
package de.telnetec.api.scripting;

import de.telnetec.controls.Intl;

public class ShellNameLabel {
	
	public String toString() {
		return Intl.getString("scripts.shelllabel");
	}

}
