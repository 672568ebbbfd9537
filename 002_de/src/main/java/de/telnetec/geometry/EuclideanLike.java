package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;

/**
 * A geometry with a line at infinity and the two circle points I and J,
 * so that midpoints, centres of conics and rotations of directions are
 * defined. Implemented by Euclidean; algorithms and modes test for it
 * before they use these operations.
 */
public interface EuclideanLike {

    /** z becomes the midpoint of x and y. */
    public void mid(Vec x, Vec y, Vec z);

    /** m becomes the centre of the conic c. */
    public void centerOfConic(Mat c, Vec m);

    /** b becomes the direction a rotated by angle; false if it fails. */
    public boolean rotateDir(Vec a, Complex angle, Vec b);

    /** the circle point I */
    public Vec getI();

    /** the circle point J */
    public Vec getJ();

    /** the line at infinity */
    public Vec getInf();

    /** true if the transformations of this geometry keep I and J fixed */
    public boolean preservesIJ();
}
