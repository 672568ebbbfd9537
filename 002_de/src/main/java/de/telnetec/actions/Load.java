/*
 * Lets the user pick a .cdy or .i2g file and loads it as a job on the shared job queue, reporting
 * any exception in a message dialog. The file chooser runs on the AWT thread under a wait cursor.
 * After a successful load, the frames of this dispatcher are closed when shift was held or
 * noConstruction() returns true.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Tools;

import java.io.File;

public class Load extends Action {

    public void doIt(ViewPort myPort, boolean shiftdown) {
        Tools.runInAWTThread(new Runnable() {
            public void run() {
                dispatcher.ports.setCursorWait();
                final File f = FileOps.showLoadDialog(".cdy", ".i2g");

                if (f!=null) {
                    Dispatcher.jobs.addJob(new UncachedJob () {
                        public void execute() {
                            try {
                                if (Application.load(f)) {
                                    if (shiftdown || dispatcher.noConstruction()) {
                                        Application.getApplication().
                                        closeFrames(dispatcher);
                                    }
                                }
                            } catch (Exception e) {
                                MessageDialog.reportException(e,false,dispatcher);
                            }
                        }
                    });
                }
                // The cursor is reset as soon as the job is queued, not when the load finishes.
                dispatcher.ports.setCursorDefault();
            }
        });
    }

}
