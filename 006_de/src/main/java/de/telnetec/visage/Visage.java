/*
 * Starts the standalone application. It loads the "visage" settings and answers -version or -id by
 * printing version text and exiting. It then shows a centred 320x200 splash image while the
 * toolkit and application start. Once the dispatcher exists, the splash is removed and the
 * graph-algorithm action named by the visage.defaultAlgorithm setting is launched as a task on the
 * first view port. An exception in that startup code is shown in a dialog and ends the process
 * with status -1.
 */
package de.telnetec.visage;

import de.telnetec.VersionInfo;
import de.telnetec.actions.CindyAction;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.ToolkitInit;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;

import org.apache.log4j.Logger;

/**
 * Entry point of the standalone Visage application.
 */
@Application
public class Visage {

    private static final Logger log= Logger.getLogger(Visage.class);

    /**
     * An instance will not be used, there for this constructor should never be called.
     */
    private Visage() {
        // utility class
    }

    /**
     * Shows a splash window, starts the application and opens the
     * default graph algorithm.
     *
     * @param args command line arguments
     */
    @Application
    public static void main(String[] args) {

        Settings.load("visage");
        // The version flags count only as the single argument, and System.exit ends the process
        // before any window is created.
        if(args.length == 1) {
            if(args[0].equals("-version")) {
                System.out.println(VersionInfo.fullVersion);
                System.exit(0);
            }
            if(args[0].equals("-id")) {
                System.out.println(VersionInfo.shortVersion);
                System.exit(0);
            }
        }

        // More than one argument only logs the usage text; startup continues.
        if ((args.length>1)) {
            log.debug(Messages.getString("usage"));
        }

        try {

            Toolkit toolkit= Toolkit.getDefaultToolkit();
            Dimension scsiz= toolkit.getScreenSize();
            Frame frame= Frames.getRootFrame();
            Window splash= new Window(frame);
            splash.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            log.debug("setting splash bounds");
            // Centres the splash; on a 1920x1080 screen it lands at (800, 440).
            splash.setBounds((scsiz.width-320)/2, (scsiz.height-200)/2, 320, 200);
            splash.setLayout(new GridLayout(1,1));
            log.debug("getting image");
            Component      image= ComponentFactory.createImage("visage.png");
            splash.add(image);
            log.debug("splash visible");
            splash.setVisible(true);

            ToolkitInit.init();
            de.telnetec.Application.start();
            de.telnetec.Application xl= de.telnetec.Application.getInstance();
            Dispatcher xp= xl.getDispatcher();
            // The splash stays up until the application instance and its dispatcher are available.
            splash.setVisible(false);
            splash.dispose();


            // The setting is inserted into the action key, so a value X looks up
            // actions.CreateGraphAlgorithm(X).
            String defaultAlgorithm= Settings.getString("visage.defaultAlgorithm", "");
            CindyAction defaultAction=
                    (CindyAction)xp.menuLoader.lookup("actions.CreateGraphAlgorithm(" + defaultAlgorithm + ")");
            ViewPort vp= xp.ports.get(0);
            de.telnetec.Application.tasks.run(ActionLauncher.Task.create(defaultAction, vp, false, xp));

        } catch (Exception e) {
            MessageDialog.show(e, true, null);
            System.exit(-1);
        }
    }
}
