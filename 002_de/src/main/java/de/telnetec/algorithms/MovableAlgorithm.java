package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/** An algorithm which can be moved by a user on the plane, for example a free
 * point, a point on a "road", or a point dependent on a free or
 * road point.
 * A movement is prepared with initMove() and initMove2(), then
 * performed step by step with goTo().
 * */
public interface MovableAlgorithm
    extends Algorithm {


    /** Prepares a movement of the given mover. */
    public void initMove(PGElement mover, Vec planeOrigin);
    /** Randomize the movement. */
    public void initRandomMove();
    /** Second preparation step for a movement. */
    public void initMove2();
    /** Go to fraction alpha towards the new coordinates. */
    public void goTo(Complex alpha);
    /** Go to the starting position. */
    public void goStart();
    /** Go to the destination. */
    public void goEnd();
    /** Guesses, if the given algorithm might do the same as this one. */
    public boolean guessEqual(Algorithm alg);
}
