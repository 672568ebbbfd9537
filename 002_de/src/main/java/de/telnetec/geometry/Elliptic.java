package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;

/**
 * 
 * Extends Geometry, implementing the geometry behaviour in elliptic space.
 * 
 */

public class Elliptic extends Geometry {

    /**
     * Both fundamental conics get the same entries, and distances and angles share the factor
     * -i/2.
     */
    public Elliptic() {
	fundConic = new Mat(1, 1, 1, 0, 0, 0);
	fundConicDual = new Mat(1, 1, 1, 0, 0, 0);
	cDist = new Complex(0, -.5);
	cAngle = new Complex(0, -.5);
    }


    /**
     * Distance between two points a,b in elliptic geometry. If dist > PI/2 the
     * complementary distance is returned.
     * 
     * @param dist
     *            distance between a and b, will be changed.
     *
     */
    @Override
    public boolean distance(Vec a, Vec b, Complex dist) {
	super.distance(a, b, dist);
	// Only the real part is folded and the imaginary part is kept. For example, 2.0 becomes pi -
	// 2, about 1.14.
	if (dist.real > Math.PI / 2)
	    dist.real = Math.PI - dist.real;
	return true;
    }


    @Override
    public String toString() {
	return "elliptic";
    }

}
