/*
 * Opens the help page for the current mode in a browser. The localized help root is resolved
 * against the install directory and handed to the localized help lookup, together with the mode
 * key and the root's last path segment.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.controls.BrowserControl;
import de.telnetec.controls.Intl;
import de.telnetec.modes.Mode;
import de.telnetec.ports.ViewPort;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

public class Help extends Action {
    private static final Logger cat = Logger.getLogger("de.telnetec.actions.Help");

    @Override
    public void doIt(ViewPort myPort, boolean shiftdown) {
        File installDir = Application.getInstallDirFromJar();

        // Leading slashes are stripped so that the URL constructor below resolves the path inside
        // the install directory instead of replacing that directory's path.
        String base = Intl.getString("root.help");
        while(base.startsWith("/")) base = base.substring(1);
        // This takes the text after the final slash, or the whole string when there is none,
        // because lastIndexOf gives -1; for example, "doc/help/index.html" gives "index.html".
        String rest = base.substring(base.lastIndexOf("/")+1);

        cat.debug("rest = "+rest);
        cat.debug("base = "+base);
        cat.debug("installdir = "+installDir);

        URL urlBase = null;
        try {
            urlBase = new URL(installDir.toURI().toURL(), base);
        } catch (MalformedURLException e) {
            // urlBase then stays null and is still passed to getHelp below.
            cat.warn(e);
        }
        cat.debug("urlBase = "+urlBase);

        URL rel = null;
        try {
            rel = Intl.getHelp(urlBase, ((Mode)dispatcher.mode.value).getKey(), rest);
            BrowserControl.displayURL(rel, dispatcher);
        } catch (MalformedURLException e) {
            cat.warn(e);
        }
        cat.debug("rel = "+rel);
    }
}
