/*
 * A PlaceholderPort for one PGElement in a ViewPort, adding nothing of its own.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class ElementPort extends PlaceholderPort {
	public ElementPort(PGElement element, ViewPort parent) {
		super(element, parent);
	}
}
