/*
 * Routes macOS application-menu events into the program. About runs the About action of the
 * frontmost window; an open-file request brings an already-open window for that file to the front
 * or loads the file; quit hands over to the program's own quit. Work is queued on Dispatcher.jobs,
 * except that an open-file request arriving before startup is stored in Cindy.startjob.
 * registerMacOSXApplication must be called to install the About item and this listener.
 */
package de.telnetec.toolkit;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;

import de.telnetec.Cindy;
import de.telnetec.actions.Action;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.kernel.Job;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.ports.Dispatcher;

import java.io.File;

class OSXApplicationListener implements ApplicationListener {

    static void registerMacOSXApplication() {
        Application.getApplication().addAboutMenuItem();
        Application.getApplication().addApplicationListener(new OSXApplicationListener());
    }

    public void handleAbout(ApplicationEvent applicationEvent) {
        Job j = new UncachedJob() {
            public void execute() {
                // Runs later on the job queue, so it uses whichever window is frontmost at that
                // time.
                ApplicationWindow d = de.telnetec.Application.getApplication().getFrontmostWindow();
                Action a = d.getDispatcher().cffactory.action("actions.About()");
                a.doIt(d.getPort(), false);
            }

        };
        // Marked handled so the system does not show its own About box.
        applicationEvent.setHandled(true);
        Dispatcher.jobs.addJob(j);
    }



    public void handleOpenApplication(ApplicationEvent applicationEvent) {
    }

    public void handleOpenFile(final ApplicationEvent applicationEvent) {
        UncachedJob job = new UncachedJob() {
            public void execute() {
                System.out.println("open file applicationEvent = " + applicationEvent);

                ApplicationWindow windowForFile = de.telnetec.Application.getApplication().getWindowForFile(applicationEvent.getFilename());
                if (windowForFile != null) {
                    windowForFile.getFrame().toFront();
                } else {
                    de.telnetec.Application.load(new File(applicationEvent.getFilename()));
                }
            }
        };

        // Before the program is running, the job is kept as the start job instead of being queued;
        // a second early request replaces the first.
        if (Cindy.isRunning) {
            Dispatcher.jobs.addJob(job);
        } else {
            Cindy.startjob = job;
        }
    }

    public void handlePreferences(ApplicationEvent applicationEvent) {
    }

    public void handlePrintFile(ApplicationEvent applicationEvent) {
    }

    public void handleQuit(ApplicationEvent applicationEvent) {
        // Left unhandled so the system does not terminate by itself; the program's quit() decides
        // whether to exit.
        applicationEvent.setHandled(false);
        de.telnetec.Application.getApplication().quit();
    }

    public void handleReOpenApplication(ApplicationEvent applicationEvent) {
    }
}
