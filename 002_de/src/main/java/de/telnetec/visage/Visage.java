/*
 * Starts the graph-algorithm application. main loads the user defaults, answers -version or -id by
 * printing and exiting, shows a splash window, sets up the OS and the application, and then queues
 * a job that opens a port through openAnEuclideanPort, removes the splash and queues the algorithm
 * action named by the visage.defaultAlgorithm preference on the first view port. Any exception on
 * the way is reported and ends the program with status -1.
 */
package de.telnetec.visage;

import de.telnetec.Application;
import de.telnetec.Version;
import de.telnetec.actions.Action;
import de.telnetec.controls.Intl;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Preferences;
import de.telnetec.kernel.ActionJob;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.OS;
import de.telnetec.toolkit.OSHelper;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.UI;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;

import org.apache.log4j.Logger;

public class Visage
{
    private static final Logger cat = Logger.getLogger(Visage.class);

    /**
     * Builds and shows the splash window, owned by the frame from ResourceImage, with a wait
     * cursor.
     */
    private static Window showSplash()
    {
        final Toolkit tk = Toolkit.getDefaultToolkit();
        final Dimension d = tk.getScreenSize();

        final Frame tmpFrame = ResourceImage.getFrame();
        final Window splash = new Window(tmpFrame);
        splash.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        cat.debug("setting splash bounds");
        // Small handheld screens get the splash in its 320x200 ratio at the largest size that
        // fits, centred. Example: a 240x180 screen gives 240x150 at y = 15.
        // Otherwise a 320x200 splash is centred.
        if (OS.pda && (d.height < 200 || d.width < 320)) {
            int w = Math.min(d.width, 320 * d.height / 200);
            splash.setBounds((d.width - w) / 2, (d.height - 200 * w / 320) / 2, w, 200 * w / 320);
        } else
            splash.setBounds((d.width - 320) / 2, (d.height - 200) / 2, 320, 200);

        // A single grid cell makes the image canvas fill the whole window.
        splash.setLayout(new GridLayout(1, 1));

        cat.debug("getting image");
        splash.add(UI.createImageCanvas("visage.png"));
        cat.debug("splash visible");
        splash.setVisible(true);
        return splash;
    }

    public static void main(String args[])
    {
        Preferences.loadUserDefaults("visage");
        // These flags are checked only when there is exactly one argument; any other single
        // argument is ignored.
        if (args.length == 1) {
            if (args[0].equals("-version")) {
                System.out.println(Version.version);
                System.exit(0);
            }
            if (args[0].equals("-id")) {
                System.out.println(Version.id);
                System.exit(0);
            }
        }
        // More than one argument only logs the usage text at debug level, and startup continues.
        if (args.length > 1) {
            cat.debug(Intl.getString("usage"));
        }

        try {
            // The splash goes up before OS setup and application creation, so it is visible while
            // they run.
            final Window splash = showSplash();
            OSHelper.setupOS();

            Application.instantiate();
            final Application a = Application.getApplication();
            // The port is opened in the job thread, as in Cindy.main.
            Dispatcher.jobs.addJob(new UncachedJob() {
                public void execute() {
                    try {
                        Dispatcher dispatcher = a.openAnEuclideanPort();

                        // The splash is hidden and disposed only once the port is open.
                        splash.setVisible(false);
                        splash.dispose();

                        final String alg = Preferences.getString("visage.defaultAlgorithm", "");
                        // The preference value is placed between the parentheses of the function
                        // expression, which the dispatcher's factory evaluates; the result is cast
                        // to Action.
                        final Action initializer = (Action) dispatcher.cffactory.function("actions.CreateGraphAlgorithm(" + alg + ")");
                        final ViewPort port = dispatcher.ports.elementAt(0);
                        // The action runs as a further job on the dispatcher's first view port.
                        Dispatcher.jobs.addJob(ActionJob.getJob(initializer, port, false, dispatcher));
                    } catch (final Exception e) {
                        // Failures inside the job are reported the same way and also end the
                        // program.
                        MessageDialog.reportException(e, true, null);
                        System.exit(-1);
                    }
                }
            });

        } catch (final Exception e) {
            MessageDialog.reportException(e, true, null);
            System.exit(-1);
        }
    }
}
