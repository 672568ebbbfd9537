/*
 * Resolves the localized help location and opens it in a browser: doIt asks getHelpLoc for the
 * "manual" entry and displays the URL only when one was found. getHelpLoc builds a base URL from
 * the install directory plus the path stored under "root.help", then hands that URL, the requested
 * entry and the last path segment to Intl.getHelp.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.controls.BrowserControl;
import de.telnetec.controls.Intl;
import de.telnetec.ports.ViewPort;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

public class Contents extends Action {
    private static final Logger cat = Logger.getLogger(Contents.class.getName());

    public void doIt(ViewPort myPort, boolean shiftdown) {
	URL rel = getHelpLoc("manual");
        cat.debug("rel = " + rel);
	if (rel != null) {
	    BrowserControl.displayURL(rel, dispatcher);
	}
    }

    public static URL getHelpLoc(String helploc) {
        cat.debug("helploc = " + helploc);
        final File installDir = Application.getInstallDirFromJar();

        // where is the manual?        
        String base = Intl.getString("root.help");

        // strip out leading '/'s
        while (base.startsWith("/")) {
            base = base.substring(1);
        }
        // strip off leading dirs
        final String rest = base.substring(base.lastIndexOf("/") + 1);

        // base dir of help
        URL urlBase = null;
        try {
            urlBase = new URL(installDir.toURI().toURL(), base);
        }
        catch (MalformedURLException e) {
            cat.error(e);
        }
        cat.debug("urlBase = " + urlBase);
        
        URL help = null;
        try {
            help = Intl.getHelp(urlBase, helploc, rest);
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        cat.debug("help = " + help);
        
        return help;
    }

}
