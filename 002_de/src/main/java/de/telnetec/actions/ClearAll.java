/*
 * Delegates the action to dispatcher.resetFromCindy, ignoring the port and shift flag.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

public class ClearAll extends Action {

        public void doIt(final ViewPort myPort, boolean shiftdown) {
                dispatcher.resetFromCindy();
        }
}
