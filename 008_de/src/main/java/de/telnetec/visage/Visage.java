/*
 * Starts the visage application. It loads settings, prints the version and exits for -version or
 * -id, and shows a splash while the toolkits and a new document are set up. It then posts the
 * configured graph algorithm action for the document's first view. Any exception during startup is
 * shown in a dialog and ends the process with status -1.
 */
package de.telnetec.visage;

import app.editor.ActionFactory;

import de.telnetec.Application;
import de.telnetec.Version;
import de.telnetec.actions.Action;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Settings;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.toolkit.SystemInfo;
import de.telnetec.toolkit.Toolkits;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.ComponentFactory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;

import org.apache.log4j.Logger;

/**
 * Entry point for the visage application
 *
 */
public class Visage {
    private static final Logger log = Logger.getLogger(Visage.class);

    /**
     * Shows a window owned by the shared frame, centred on screen with a wait cursor, that holds
     * the splash image. The caller must hide and dispose of it.
     */
    private static Window createSplash() {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        Frame owner = Frames.getSharedFrame();

        Window splashscreen = new Window(owner);
        splashscreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        log.debug("setting splash bounds");
        // On small screens the splash keeps the 320×200 image ratio at the largest size that fits
        // the screen. For 240×320 that gives 240×150 at y=85, for 320×180 288×180 at x=16.
        if (SystemInfo.smallScreenSupport && (dim.height < 200 || dim.width < 320)) {
            int w = Math.min(dim.width, 320 * dim.height / 200);
            splashscreen.setBounds((dim.width - w) / 2, (dim.height - 200 * w / 320) / 2, w, 200 * w / 320);
        } else
            splashscreen.setBounds((dim.width - 320) / 2, (dim.height - 200) / 2, 320, 200);

        // A one-cell grid makes the single image component fill the whole window.
        splashscreen.setLayout(new GridLayout(1, 1));

        log.debug("getting image");
        splashscreen.add(ComponentFactory.createImageComponent("visage.png"));

        log.debug("splash visible");
        splashscreen.setVisible(true);
        return splashscreen;
    }


    public static void main(String[] args) {
        // Settings are loaded before anything else because the algorithm lookup below reads them.
        Settings.init("visage");

        if(args.length == 1 ) {
            if(args[0].equals("-version")) {
                System.out.println(Version.fullVersion);
                System.exit(0);
            }
            if(args[0].equals("-id")) {
                System.out.println(Version.shortVersion);
                System.exit(0);
            }
        }

        // More than one argument only logs the usage text, and startup still continues.
        if (args.length > 1) {
            log.debug(Localizer.getString("usage"));
        }

        try {

            Window splashWindow = createSplash();

            Toolkits.init();

            Application.ensureInstance();
            Dispatcher dispatcher = Application.getInstance().newCommDocument();
            // The splash is closed once the document exists and before the algorithm is loaded.
            splashWindow.setVisible(false);
            splashWindow.dispose();

            // load the configured graph algorithm
            String algorithmClassName = Settings.get("visage.defaultAlgorithm", "");
            // The class name from the settings is placed in the action spec. The cast throws if
            // the loader returns something that is not an Action, and the catch then handles it.
            Action action = (Action)dispatcher.modeLoader.load("actions.CreateGraphAlgorithm(" + algorithmClassName + ")");
            View root = dispatcher.portList.get(0);
            // The action is posted to the repaint notifier for the first view in the port list
            // instead of being run here.
            Dispatcher.repaintNotifier.post(ActionFactory.create(action, root, false, dispatcher));
        } catch (Exception ei) {
                MessageDialog.showException(ei, true, null);
                System.exit(-1);
        }
    }
}
