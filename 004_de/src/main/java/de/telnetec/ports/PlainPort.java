/*
 * A BasicPort for an element and port that adds nothing.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public final class PlainPort extends BasicPort {

	public PlainPort(PGElement x, Port port) {
		super(x,port);
	}

}
