package de.telnetec.toolkit;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Opens a URL in the system's web browser.
 */
public class BrowserLauncher {
    private static final Logger cat = Logger.getLogger("de.telnetec.toolkit.BrowserLauncher");

    private BrowserLauncher() {
    }

    /**
     * @throws IOException if there is no browser to hand the URL to, or it cannot be opened
     */
    public static void openURL(URL url) throws IOException {
        cat.debug("opening " + url);
        if (!Desktop.isDesktopSupported()
            || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            throw new IOException("no browser available to open " + url);
        }
        try {
            Desktop.getDesktop().browse(url.toURI());
        } catch (URISyntaxException e) {
            throw new IOException("cannot open " + url, e);
        }
    }
}
