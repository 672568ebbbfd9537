/*
 * Geometry whose constructor sets the fundamental conic, its dual and the complex distance and
 * angle factors; toString names it pseudo-euclidean.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Mat;

public class PseudoEuclidean extends Geometry {
	PseudoEuclidean() {
		fundConic = new Mat(0,0,1,0,0,0);
        fundConicDual = new Mat(1,-1,0,0,0,0);
        
		cDist = new Complex(-0.5,0.0);
		cAngle = new Complex(0.0,-0.5);
	}

	public String toString() {
		return "pseudo-euclidean";
	}
}
