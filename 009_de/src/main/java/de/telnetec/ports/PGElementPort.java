package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * Representation of a port leading to a PGElement.
 */

public class PGElementPort extends ElementPortBase {
	
	/**
	 * Adds nothing to ElementPortBase except fixing the source type to PGElement.
	 */
	public PGElementPort(PGElement source, ViewPort view) {
		super(source, view);		
	}
}
