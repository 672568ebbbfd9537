/*
 * Hands the coordinate vectors of three points, plus an optional parameter from a fourth parent,
 * to a single AngleMarkElement. The element holds the same vector objects rather than copies, so
 * update has nothing to recompute. setParents must run before createElements, because
 * createElements reads the fields that setParents fills.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AngleMarkElement;
import de.telnetec.geometry.ParameterPoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

@Load
public class AngleMark extends Algorithm {

	private Vec point2Vec, point3Vec;
	private Vec point1Vec;
	private Complex markValue;

	@Override
	public void setParents(PGElement[] elements) {
		super.setParents(elements);
		point1Vec = ((PGPoint) parents[0]).coords;
		point2Vec = ((PGPoint) parents[1]).coords;
		point3Vec = ((PGPoint) parents[2]).coords;
		// With three parents there is no parameter, and the element's value is null.
		if (parents.length != 4) {
			markValue = null;
		} else {
			markValue = ((ParameterPoint) parents[3]).parameter;
		}
	}

	@Override
	public void update() {
		// Nothing
	}

	@Override
	public PGElement[] createElements(AlgorithmPort co) {
		AngleMarkElement el = new AngleMarkElement(co);
		results = new PGElement[] { el };
		results[0].algorithm = this;

		el.point1 = point1Vec;
		el.value = markValue;
		el.point2 = point2Vec;
		el.point3 = point3Vec;

		return results;
	}

}
