/*
 * Elliptic geometry that fixes its interval and complex constants at construction. Its computed
 * value is folded so it never exceeds π/2.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Interval;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

@Load
public class Elliptic extends Geometry {

	public Elliptic() {
		forward =new Interval (1,1,1,0,0,0);
		inverse =new Interval (1,1,1,0,0,0);
		normalizer =new Complex(0,-.5);
		denominator =new Complex(0,-.5);
	}

	@Override
	public boolean computeValue(Vec A, Vec B, Complex r) {
		super.computeValue(A, B, r);
		// Values above π/2 are mirrored into range, for example 2.0 becomes π − 2 ≈ 1.14.
		if (r.re>Math.PI/2)
			r.re=Math.PI-r.re;
		return true;
	}

	@Override
	public String toString() {
		return "elliptic";
	}

}
