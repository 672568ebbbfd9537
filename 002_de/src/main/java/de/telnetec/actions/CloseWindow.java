/*
 * Asks the application to close the port's frame from the AWT thread. myPort must be non-null,
 * because its frame is only read inside the runnable.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Tools;

public class CloseWindow extends Action {

        public void doIt(final ViewPort myPort, boolean shiftdown) {
        Runnable runny = new Runnable() {
	    	public void run() {
	    		Application.getApplication().closeFrame(myPort.getPortFrame());
	    	}
	    };
	    Tools.runInAWTThread(runny);
	}

}
