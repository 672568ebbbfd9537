/*
 * Groups several movable algorithms so that one movement drives them all. goTo, goStart, goEnd and
 * initMove2 are forwarded to each entry of movers in list order, while initMove and initRandomMove
 * do nothing here. It has no output elements, and recalc is empty.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/** Forwards movement calls to all registered movers.
*/
public class Mixer
    extends AbstractAlgorithm
    implements MovableAlgorithm{

    /**
     * This is a raw list, and each entry is cast to MovableAlgorithm on use. Any other object in
     * it throws ClassCastException at the first forwarded call.
     */
    Vector movers;

    public Mixer() {
        movers = new Vector();
    }

    public void recalc() {
    }

    public PGElement[] createOutput(Dispatcher dispatcher) {
        output = new PGElement[0];
        return output;
    }

    public void goTo(Complex alpha) {
        for(int i=0;i<movers.size();i++) {
            ((MovableAlgorithm)movers.elementAt(i)).goTo(alpha);
        }
    }
    public void goStart() {
        for(int i=0;i<movers.size();i++) {
            ((MovableAlgorithm)movers.elementAt(i)).goStart();
        }
    }
    public void goEnd() {
        for(int i=0;i<movers.size();i++) {
            ((MovableAlgorithm)movers.elementAt(i)).goEnd();
        }
    }

    public void initMove(PGElement mover, Vec planeOrigin) {
    }

    public void initMove2() {
        for(int i=0;i<movers.size();i++) {
            ((MovableAlgorithm)movers.elementAt(i)).initMove2();
        }
    }

    public void initRandomMove() {
    }

    /**
     * Never reports a match with another algorithm.
     */
    public boolean guessEqual(Algorithm alg) {
        return false;
    }
}
