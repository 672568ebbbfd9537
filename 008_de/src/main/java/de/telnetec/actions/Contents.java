/*
 * Opens the localized manual in a browser when a help URL can be resolved. getHelpUrl builds a
 * base URL from the install directory and the localized help root, then lets Localizer resolve the
 * requested location against it.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.controls.Localizer;
import de.telnetec.ports.View;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class Contents extends Action {

	private final static org.apache.log4j.Logger logger = org.apache.log4j.Logger
			.getLogger("de.telnetec.actions.Contents");

	@Override
	public void perform(View viewWindow, boolean modifiers) {

		URL rel = getHelpUrl("manual");

		logger.debug("rel = " + rel);

		if (rel != null) // if rel is not null
		{
			// ok.. open it
			de.telnetec.controls.BrowserControl.openUrl(rel, dispatcher);
		}
	}

	public static URL getHelpUrl(String helploc) {

		logger.debug("helploc = " + helploc);
		URL urlBase = null;
		File root = Application.getInstallDirectory();

		// strip leading separators from root.help
		String rph = Localizer.localize("root.help");
		// Leading slashes are removed so the help root resolves relative to the install directory
		// instead of replacing its path.
		while (rph.startsWith("/"))
			rph = rph.substring(1);

		// Last path segment, e.g. "doc/help/index.html" gives "index.html"; with no slash, the
		// whole string.
		String basename = rph.substring(rph.lastIndexOf("/") + 1);
		try {
			urlBase = new URL(root.toURI().toURL(), rph);
		} catch (MalformedURLException e1) {
			logger.error(e1);
		}

		logger.debug("urlBase = " + urlBase);

		URL rel = null;
		try {
			rel = Localizer.resolveUrl(urlBase, helploc, basename);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		logger.debug("help = " + rel);
		return rel;
	}
}
