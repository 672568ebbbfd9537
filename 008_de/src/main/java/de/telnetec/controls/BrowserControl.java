/*
 * Opens a URL either through the hosting applet context, when the dispatcher has one, or through a
 * shared BrowserLauncher created once at class load. Any failure is logged and reported to the
 * user with a localized error dialog.
 */
package de.telnetec.controls;

import edu.stanford.ejalbert.BrowserLauncher;
import edu.stanford.ejalbert.exception.BrowserLaunchingInitializingException;
import edu.stanford.ejalbert.exception.UnsupportedOperatingSystemException;

import java.net.URL;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import de.telnetec.ports.Dispatcher;

public class BrowserControl {
    private static final Logger logger = Logger.getLogger("de.telnetec.controls.BrowserControl");

    /**
     * Stays null if construction in the static block below fails; calls on it then throw, and the
     * catch blocks in openUrl and openUrlInTarget handle that as a launch failure.
     */
    public static BrowserLauncher launcher;

    static {
      	try {
			launcher = new BrowserLauncher();
		} catch (BrowserLaunchingInitializingException e) {
			logger.error("Cannot init Browserlauncher", e);
		} catch (UnsupportedOperatingSystemException e) {
			logger.error("Unsupported OS for BrowserLauncher2", e);
		}

    }

    public static void openUrl(URL url, Dispatcher ports){
        try {
            logger.info(url);
            // The applet context takes precedence; the desktop launcher is used only when no
            // applet context is set.
            if (ports.appletContext!=null)
                ports.appletContext.showDocument(url);
            else
                launcher.openURLinBrowser(url.toExternalForm());
        } catch(Exception ex) {
            logger.warn("trouble launching browser", ex);
            MessageDialog.showMessage(Localizer.getMessage("NoBrowserTitle"),
                    Localizer.getMessage("NoBrowserMsg"),
                    null, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The frame name only matters in an applet context; the launcher path ignores it and opens the
     * URL as openUrl does.
     */
    public static void openUrlInTarget(URL url, String frame, Dispatcher ports){
        try {
            logger.info(url);
            if (ports.appletContext!=null)
                ports.appletContext.showDocument(url,frame);
            else
                launcher.openURLinBrowser(url.toExternalForm());
        } catch(Exception ex) {
            logger.warn("trouble launching browser", ex);
            MessageDialog.showMessage(Localizer.getMessage("NoBrowserTitle"),
                    Localizer.getMessage("NoBrowserMsg"),
                    null, JOptionPane.ERROR_MESSAGE);
        }
    }
}
