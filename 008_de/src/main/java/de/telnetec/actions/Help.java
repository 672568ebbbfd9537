/*
 * Opens help in a browser: the "root.help" path is resolved against the install folder and
 * localized for the current mode's key.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.controls.BrowserControl;
import de.telnetec.controls.Localizer;
import de.telnetec.modes.Mode;
import de.telnetec.ports.View;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

public class Help extends Action {

	private static final Logger log = Logger.getLogger(Help.class.getName());
	
	public void perform(View view, boolean byMenu) {
	  File installdir = Application.getInstallDirectory();
    
    String base = Localizer.getString("root.help");
    // Leading slashes are removed so the path resolves below the install folder rather than from
    // the root. Example: "/help/index.html" gives base "help/index.html" and rest "index.html".
    while (base.startsWith("/"))
      base = base.substring(1);
    String rest = base.substring(base.lastIndexOf("/") + 1);
    log.debug("rest = " + rest);
    log.debug("base = " + base);
    log.debug("installdir = " + installdir);

    URL urlBase = null;
    try {
      urlBase = new URL(installdir.toURI().toURL(),base);
    } catch (MalformedURLException e) {
      log.warn(e);
    }
    log.debug("urlBase = " + urlBase);
    
    URL rel = null;
    try {
      // mainMode.current must be a Mode; a bad URL is only logged and no browser opens.
      rel = Localizer.localizeUrl(urlBase,((Mode) dispatcher.mainMode
          .current).getKey(),rest);
      
      BrowserControl.openUrl(rel, dispatcher);
    } catch (MalformedURLException e) {
      log.warn(e);
    }
    log.debug("rel = " + rel);
	  
	  
	}

}
