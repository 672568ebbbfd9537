/*
 * Finds documentation pages for help keys. Files under the install directory's documentation
 * folder are preferred, and the online documentation at BASE_URL is the fallback. The UI language
 * from Intl picks a subdirectory, and getLocalizedDir falls back to the root when that directory
 * is absent. getHelpUrl maps a key to a page name and hands it to resolveUrl.
 */
package de.telnetec.controls;

import de.telnetec.Application;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.apache.log4j.Logger;

public final class Documentation {

	private static final Logger LOG = Logger.getLogger("de.telnetec.controls.Documentation");

	public static final String BASE_URL = "https://docs.example/";

	private static final String DOC_DIR = "Documentation/docs.example";
	private static final String INDEX_PAGE = "index.html";

	private Documentation() {
	}

	public static File getDocRoot() {
		return new File(Application.getInstallDirFromJar(), DOC_DIR);
	}

	// English pages live in the root directory, other languages in a subdirectory.
	private static String getLanguageCode() {
		String lang = Intl.getLocale().getLanguage();
		return "en".equals(lang) ? "" : lang;
	}

	public static File getLocalizedDir() {
		File root = getDocRoot();
		String lang = getLanguageCode();
		// Only a non-English language with an existing directory selects the subdirectory. For
		// example, language de without a de folder yields the root.
		if (!lang.isEmpty()) {
			File localized = new File(root, lang);
			if (localized.isDirectory()) {
				return localized;
			}
		}
		return root;
	}

	public static String getDocBaseUrl() {
		File dir = getLocalizedDir();
		// Equality with the root shows that no subdirectory was chosen. Otherwise the directory
		// name becomes a URL segment, e.g. BASE_URL plus de/.
		if (dir.equals(getDocRoot()))
			return BASE_URL;
		return BASE_URL + dir.getName() + "/";
	}

	public static URL getHelpUrl(String key) {
		// Looks up the key plus .help. A missing or blank entry yields index.html.
		String page = Intl.getString(key + ".help", null);
		if (page == null || page.trim().isEmpty())
			page = INDEX_PAGE;
		return resolveUrl(page.trim());
	}

	// Prefers a local localized page, then the local root page, then the online documentation.
	public static URL resolveUrl(String relative) {
		String page = relative;
		String anchor = "";
		int hash = relative.indexOf('#');
		// Splits off the anchor so only the page part is checked on disk. For example,
		// intro.html#start gives the page intro.html and the anchor #start, which is appended to
		// the final URL.
		if (hash >= 0) {
			page = relative.substring(0, hash);
			anchor = relative.substring(hash);
		}
		try {
			File localized = new File(getLocalizedDir(), page);
			File english = new File(getDocRoot(), page);
			File chosen = localized.isFile() ? localized : (english.isFile() ? english : null);
			if (chosen != null)
				return URI.create(chosen.toURI() + anchor).toURL();
			String lang = getLanguageCode();
			// The online URL uses the language code even when no local localized directory exists.
			String url = BASE_URL + (lang.isEmpty() ? "" : lang + "/") + page + anchor;
			LOG.info("No local documentation for " + relative + ", using " + url);
			return URI.create(url).toURL();
		} catch (MalformedURLException | IllegalArgumentException x) {
			LOG.warn("Cannot build documentation URL for " + relative, x);
			// Returns null when the URL cannot be built, so callers must handle a missing URL.
			return null;
		}
	}
}
