/*
 * Hands the reset over entirely to dispatcher.resetFromCindy.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

public class ReallyReset extends Action {

    public void doIt(ViewPort myPort, boolean shiftdown) {
       dispatcher.resetFromCindy();
    }
}
