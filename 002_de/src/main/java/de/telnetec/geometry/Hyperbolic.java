/*
 * Sets up hyperbolic geometry by giving the inherited fundamental conic, its dual, and the
 * distance and angle constants fixed values.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Mat;

public
class Hyperbolic extends Geometry {
    Hyperbolic() {
        fundConic     = new Mat(1.0,1.0,-1.0,0.0,0.0,0.0);
        fundConicDual = new Mat(1.0,1.0,-1.0,0.0,0.0,0.0);
        cDist = new Complex(-0.5,0.0);
        cAngle = new Complex(0.0,-0.5);
    }
    public String toString() {
        return "hyperbolic";
    }
}
