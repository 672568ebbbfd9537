/*
 * Brings the inspector window on screen for the application, doing the work on the AWT event
 * thread.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.inspector.Inspector;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Tools;

public class Inspect extends Action {

    public void doIt(ViewPort myPort, boolean shiftdown) {
        Tools.runInAWTThread(new Runnable() {
            public void run() {
                Inspector.ensureOnScreen(Application.getApplication(), 1);
            }
        });
    }

}
