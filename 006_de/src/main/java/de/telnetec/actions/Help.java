/*
 * Opens the help browser on a localized help page. The help root from Messages is made relative,
 * resolved against the install directory URL, and then localized by Messages using the primary
 * mode's class name and the root's last path segment.
 */
package de.telnetec.actions;

import de.telnetec.controls.HelpBrowser;
import de.telnetec.controls.Messages;
import de.telnetec.modes.ModeBase;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

@Application
public class Help extends CindyAction {

	private static final Logger log = Logger.getLogger(Help.class.getName());

	@Override
	public final void perform(final ViewPort port, final boolean shifted) {
		File installdir = de.telnetec.Application.getInstallDir();
		String base = Messages.getString("root.help");

		// make the path relative by stripping leading slashes
		while (base.startsWith("/")) {
			base = base.substring(1);
		}
		// lastIndexOf gives -1 when there is no slash, so the whole base is used;
		// "help/index.html" gives "index.html".
		String resource = base.substring(base.lastIndexOf("/") + 1);
        log.debug("rest = " + resource);
        log.debug("base = " + base);
        log.debug("installdir = " + installdir);

		URL url = null;
		try {
			// A malformed URL is only logged, and url then stays null.
			url = new URL(installdir.toURI().toURL(), base);
		} catch (MalformedURLException e) {
			log.warn(e);
		}
        log.debug("urlBase = " + url);
		URL rel = null;
		try {
			// primaryMode.mode must be a ModeBase, because its class name chooses the localized
			// page.
			rel = Messages.localizedUrl(url,
					((ModeBase) this.dispatcher.primaryMode.mode).getClassName(),
							resource);
			HelpBrowser.open(rel, this.dispatcher);
		} catch (MalformedURLException e) {
			log.warn(e);
		}
        log.debug("rel = " + rel);

	}

}
