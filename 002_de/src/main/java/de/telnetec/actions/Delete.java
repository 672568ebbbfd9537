/*
 * Deletion is left wholly to the dispatcher's deleteAction; the port and shift state are not used.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

public class Delete extends Action {
    @Override
	public void doIt(ViewPort myPort, boolean shiftdown) {
        dispatcher.deleteAction();
    }
}
