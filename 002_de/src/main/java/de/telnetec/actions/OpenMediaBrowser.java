/*
 * Shows the dispatcher's media browser, with the call passed to Tools.runInAWTThread to run on the
 * AWT thread.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Tools;

public class OpenMediaBrowser extends Action {

    public void doIt(ViewPort myPort, boolean shiftdown) {
        Runnable r=new Runnable() {
            public void run() {
                dispatcher.showMediaBrowser();
            }
        };
        Tools.runInAWTThread(r);
    }

}
