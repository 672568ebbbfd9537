/*
 * Closes the window holding the view port through ElementVector, deferred to the event thread.
 */
package de.telnetec.actions;

import de.telnetec.ElementVector;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.SwingUtil;

public class CloseWindow extends CindyAction {

    public void perform(final ViewPort vp,  boolean shift) {
	SwingUtil.runOnEventThread(new Runnable() {
		public void run() {
		    ElementVector.getInstance().closeWindow(SwingUtil.getWindow(vp));
		}
	    });
    }

}
