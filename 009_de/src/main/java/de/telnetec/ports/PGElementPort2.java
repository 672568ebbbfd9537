/*
 * A TickPort for one PGElement in a view, with no behaviour of its own.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class PGElementPort2 extends TickPort {

	public PGElementPort2(PGElement element, ViewPort view) {
		super(element, view);
	}

}
