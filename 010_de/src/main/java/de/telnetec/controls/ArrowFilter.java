/*
 * Redirects an attribute change from a construction element to its Arrow, and returns null for
 * elements that have no arrow.
 */
package de.telnetec.controls;

import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeHolder;

class ArrowFilter implements ElementFilter {
	@Override
	public AttributeHolder filter(AttributeHolder h, Attribute a) {
		// The holder is cast to PGElement, so only elements may be passed in.
		PGElement ge = (PGElement) h;
		if (ge.getArrow() != null) {
			return ge.getArrow();
		}

		return null;
	}
}
