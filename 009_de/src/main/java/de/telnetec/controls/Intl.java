/*
 * Looks up localized strings in the "Messages" resource bundle for the current locale. Keys are
 * built by appending a suffix such as ".name", ".menu" or ".tooltip" to a class or item name. The
 * bundle is loaded in a static initializer and reloaded by setLocale, which then calls every
 * registered LocaleListener in registration order. A missing key falls back to a caller-supplied
 * value, usually the key itself, so the UI shows the raw key instead of failing.
 */
package de.telnetec.controls;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Intl {

	private final static Logger log = Logger.getLogger("de.telnetec.controls.Intl");

	static Locale locale;

	static {
		// The locale must be assigned before loadBundle reads it.
		locale = Locale.getDefault();
		loadBundle();
	}

	private static ResourceBundle bundle;

	/**
	 * On any failure the bundle becomes null, and from then on getString returns the fallback for
	 * every key until a later reload succeeds.
	 */
	private static void loadBundle() {
		try {
			bundle = ResourceBundle.getBundle("Messages", locale);
		} catch (Exception ex) {
			log.error("when loading Messages", ex);
			bundle = null;
		}
	}

	public static String getMessage(String msg) {
		return getText(msg + ".message");
	}

	public static String getName(String clazz) {
		return getText(nameKey(clazz));
	}

	public static String nameKey(String clazz) {
		return clazz + ".name";
	}

	public static String getMenuLabel(String clazz) {
		return getText(clazz + ".menu");
	}

	public static String getTooltip(String clazz) {
		return getText(clazz + ".tooltip");
	}

	/**
	 * Unlike the other lookups, this one falls back to null rather than to the key, so a caller
	 * can tell that no icon is defined.
	 */
	public static String getIcon(String clazz) {
		return getString(clazz + ".icon", null);		
	}

	public static String getShortcut(String clazz) {
		return getText(clazz + ".shortcut");
	}

	public static String getText(String key) {
		return getString(key, key);
	}

	/**
	 * A null key or a missing bundle returns the fallback. For a key that is not in the bundle and
	 * starts with "locale.", the text after those seven characters is parsed as a locale and its
	 * display name is returned without a warning. For example, "locale.fr_CA" gives the name of
	 * the locale fr_CA.
	 */
	public static String getString(String key, String fallback) {
		if (bundle == null)
			return fallback;
		if (key == null)
			return fallback;
		try {
			String s = bundle.getString(key);
			if (log.isDebugEnabled())
				log.debug(key + " is " + s);
			return s;
		} catch (MissingResourceException ex) {
		    if (key.startsWith("locale.")) {
		        Locale loc = parseLocale(key.substring(7));
		        return getLocaleName(loc);
		    }
			log.warn("not internationalized: " + key);
			return fallback;
		}
	}

	public static void setLocale(Locale loc) {
		locale = loc;
		loadBundle();
		notifyListeners();
	}

	public static Locale getLocale() {
		return locale;
	}

    /**
     * The string is split on underscores. The first token is the language and the second the
     * country, and any further tokens are ignored. An empty string gives language "en" with no
     * country, and "pt_BR_x" gives pt_BR.
     */
    public static Locale parseLocale(String s) {
        String lang = "en";
        String country = "";
        StringTokenizer tokenizer = new StringTokenizer(s, "_");
        if (tokenizer.hasMoreTokens()) {
            lang = tokenizer.nextToken();
        }
        if (tokenizer.hasMoreTokens()) {
            country = tokenizer.nextToken();
        }
        return new Locale(lang, country);
    }


	/**
	 * The Vector keeps registration order. A listener added twice is notified twice.
	 */
	private static Vector listeners = new Vector();

	public static void addListener(LocaleListener ll) {
		listeners.addElement(ll);
	}

	public static void removeListener(LocaleListener ll) {
		listeners.removeElement(ll);
	}

	static void notifyListeners() {
		LocaleListener ll;
		for (int i = 0; i < listeners.size(); i++) {
			ll = (LocaleListener) listeners.elementAt(i);
			ll.onLocaleChanged(locale);
		}
	}

	/**
	 * Names the locale in the current UI language. When the languages differ, its own-language
	 * name follows after a slash, for example "German/Deutsch" under an English UI.
	 */
	public static String getLocaleName(Locale loc) {
		String normalName = loc.getDisplayName(getLocale());
		String localName = "/" + loc.getDisplayName(loc);
		if (!getLocale().getLanguage().equals(loc.getLanguage())) {
			return normalName.concat(localName);
		} else {
			return normalName;
		}
	}
}
