/*
 * Calls Application.quit, passed to Tools.runInAWTThread so that it runs on the AWT thread.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Tools;

public class Quit extends Action {

	public void doIt(ViewPort myPort, boolean shiftdown) {
	    Runnable r=new Runnable() {
	        public void run() {
	            Application.getApplication().quit();
	        }
	    };
		Tools.runInAWTThread(r);
    }
}
