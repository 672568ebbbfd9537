/*
 * Sets up a geometry by giving the inherited point and line forms and the distance and angle
 * factors fixed values; its text name is "hyperbolic".
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.proguard.Load;

@Load
public class PseudoEuclidean extends AbstractGeometry {

    /**
     * Package-private, so only code in de.telnetec.geometry can create it.
     */
    PseudoEuclidean() {
        pointForm = new ComplexMatrix(0.0D, 0.0D, 1.0D, 0.0D, 0.0D, 0.0D);
        lineForm = new ComplexMatrix(1.0D, -1D, 0.0D, 0.0D, 0.0D, 0.0D);
        distanceFactor = new Complex(-0.5D, 0.0D);
        angleFactor = new Complex(0.0D, -0.5D);
    }

    @Override
    public String toString() {
        return "hyperbolic";
    }
}
