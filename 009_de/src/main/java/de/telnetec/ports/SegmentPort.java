/*
 * An ElementPortBase for a PGElement in a ViewPort, adding no behaviour.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class SegmentPort extends ElementPortBase {

	public SegmentPort(PGElement element, ViewPort parent) {
		super(element, parent);
	}
}
