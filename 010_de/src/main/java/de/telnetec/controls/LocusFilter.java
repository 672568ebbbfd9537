/*
 * Accepts only elements whose algorithm is a Locus and returns the element itself, otherwise null.
 * It limits the locus colour and locus render changes.
 */
package de.telnetec.controls;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeHolder;

class LocusFilter implements ElementFilter {
	@Override
	public AttributeHolder filter(AttributeHolder h, Attribute a) {
		PGElement ge = (PGElement) h;
		if (ge.algorithm instanceof Locus) {
			return h;
		}

		return null;
	}
}
