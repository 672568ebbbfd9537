/*
 * Measures the distance between two points and stores it in a distance element.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGDistance;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

public class Dist extends AbstractAlgorithm {
	Vec x, y;
	PGDistance p;

	/**
	 * distance2 fills p.val with the squared distance and reports whether it succeeded. On success
	 * the square root is taken in place; on failure both parts become NaN.
	 */
	public void recalc() {
		if (geo.distance2(x, y, p.val))
			p.val.sqrt();
		else {
			p.val.assign(Double.NaN, Double.NaN);
		}
	}


	/**
	 * Bad input is only logged, and x and y keep their previous values.
	 */
	public void setInput(PGElement[] in) {
		super.setInput(in);
		try {
			x = ((PGPoint) input[0]).coord;
			y = ((PGPoint) input[1]).coord;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createOutput(Dispatcher univ) {
		output = new PGElement[] { new PGDistance(univ) };
		p = (PGDistance) output[0];
		p.algorithm = this;
		return output;
	}

	public void createInput(PGSet o) {
		setInput(new PGElement[] { o.point(0), o.point(1) });
	}

	public boolean valid(PGSet o) {
		return o.numPoints() == 2;
	}

}
