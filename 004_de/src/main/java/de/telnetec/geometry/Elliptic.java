/*
 * Elliptic geometry: the constructor fills the inherited transform, inverse transform, scale and
 * offset, and distance folds the inherited result so its real part ends at most pi/2.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Elliptic geometry. Distances are bounded above by pi/2.
 */
public class Elliptic extends Geometry{
	public Elliptic() {
		transform = new de.telnetec.math.Conic(1, 1, 1, 0, 0, 0);
		inverseTransform = new de.telnetec.math.Conic(1, 1, 1, 0, 0, 0);
		scale = new Complex(0,-0.5);
		offset = new Complex(0,-0.5);
	}

	@Override
	public final boolean distance(Vec k1, Vec k2, Complex result) {
		super.distance(k1,k2,result);
		// Values above pi/2 are reflected, e.g. 2.0 becomes pi − 2.0, about 1.14.
		if (result.re > Math.PI/2)
			result.re = Math.PI - result.re;
		return true;
	}

	@Override
	public String toString() {
		return "elliptic";//$NON-NLS-1$
	}

}
