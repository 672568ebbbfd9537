/*
 * Calls lessMesh on the given port; a port that is not a EuclideanPort makes the cast throw.
 */
package de.telnetec.actions;

import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;

public class LessMesh extends Action {

    public void doIt(ViewPort myPort, boolean shiftdown) {
        ((EuclideanPort)myPort).lessMesh();
    }

}
