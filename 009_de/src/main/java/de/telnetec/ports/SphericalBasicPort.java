/*
 * Passes its element and view port to ElementPortBase, adding nothing else.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class SphericalBasicPort extends ElementPortBase {

	public SphericalBasicPort(PGElement parent, ViewPort port) {
		super(parent, port);

	}

}
