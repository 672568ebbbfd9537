/*
 * Accepts every element except points, polygons and elements built by a Locus algorithm, returning
 * the element itself. The line colour default uses it to leave those kinds alone.
 */
package de.telnetec.controls;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeHolder;

class ExcludePointsFilter implements ElementFilter {

	@Override
	public AttributeHolder filter(AttributeHolder h, Attribute a) {
		PGElement ge = (PGElement) h;
		if (ge instanceof PGPoint || ge instanceof PGPolygon || ge.algorithm instanceof Locus)
			return null;
		return h;
	}
}
