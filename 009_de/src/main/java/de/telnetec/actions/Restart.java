/*
 * Calls the dispatcher's restart, ignoring the view port and shift flag.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

/** Restarts from the beginning.
 */
public class Restart extends CindyAction {

    public void perform(ViewPort vp, boolean shift) {
	dispatcher.restart();
    }

}
