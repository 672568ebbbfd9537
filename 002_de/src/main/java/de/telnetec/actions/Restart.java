/*
 * Hands the restart over entirely to dispatcher.restart.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

public class Restart extends Action {
 
    public void doIt(ViewPort myPort, boolean shiftdown) {
        dispatcher.restart(); 
    }

}
