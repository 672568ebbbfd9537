/*
 * Opens the manual in the help browser. getHelpUrl builds a URL from the install directory and the
 * localized help root, and perform opens it only if a URL came back.
 */
package de.telnetec.actions;

import de.telnetec.controls.HelpBrowser;
import de.telnetec.controls.Messages;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Opens the manual in the help browser.
 */

@Application
public class Contents extends CindyAction {
  private static final Logger log = Logger.getLogger(Contents.class.getName());

  @Override
  public final void perform(final ViewPort port, final boolean deprecated) {

    final String loc = "manual";
    final URL rel = getHelpUrl(loc);
    log.debug("rel = " + rel);
    if (rel != null) {
      HelpBrowser.open(rel, dispatcher);
    }

  }

  /**
   * Resolves the help location against the help root in the install directory.
   */
  public static URL getHelpUrl(String loc) {
    log.debug("helploc = " + loc);
    URL base = null;
    final File cindyLocation = de.telnetec.Application.getInstallDir();
    String rh = Messages.getString("root.help");
    // Leading slashes are removed so the root resolves under the install directory instead of from
    // the filesystem root; "/help/en/index.html" becomes "help/en/index.html".
    while (rh.startsWith("/")) {
      rh = rh.substring(1);
    }
    // Takes the last path segment, "index.html" in that example, as the file name passed on for
    // localization.
    final String file = rh.substring(rh.lastIndexOf("/") + 1);
    try {
      base = new URL(cindyLocation.toURI().toURL(), rh);
    } catch (final MalformedURLException e) {
      // On failure base stays null and is still passed to localizedUrl.
      log.error(e);
    }
    log.debug("urlBase = " + base);

    URL rel = null;
    try {
      rel = Messages.localizedUrl(base, loc, file);
    } catch (final MalformedURLException e) {
      // A malformed localized URL makes the method return null, and perform then opens nothing.
      e.printStackTrace();
    }
    log.debug("help = " + rel);
    return rel;
  }
}
