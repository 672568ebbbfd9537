/*
 * Sets up the elliptic model's conic matrices and its scale and shift in the constructor, and
 * folds inherited distances so that a value above pi/2 becomes pi minus that value; for example,
 * 2.0 becomes about 1.14.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;

public class Elliptic extends GeometryModel {

	public Elliptic() {
		matrix = new ConicMatrix(1,1,1,0,0,0);
		inverseMatrix = new ConicMatrix(1,1,1,0,0,0);

		scale = new Complex(0, -0.5);
		shift = new Complex(0, -0.5);
	}

	public boolean distance(Vec p1, Vec p2, Complex ret) {
		super.distance(p1,p2,ret);
		if(ret.re>Math.PI/2) ret.re = Math.PI-ret.re;
		return true;
	}

	public String toString() {
		return "elliptic";
	}
}
