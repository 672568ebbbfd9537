/*
 * Looks up translated strings in the "Messages" resource bundle for the current locale. The bundle
 * is loaded when the class initialises and reloaded on every locale switch. Helper methods append
 * a fixed suffix such as ".name", ".menu" or ".tooltip" to the given name. A missing key falls
 * back to a default, which is the key itself unless a caller passes another; missing "locale."
 * keys instead produce the language's display name.
 */
package de.telnetec.controls;

import java.awt.ComponentOrientation;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Handling translations and text resources. All strings needed in some
 * translated form can be found in the
 * file Messages_locale.properties.<br> i.e. Messages_af_ZA.properties
 */
public class Intl {

  private final static Logger cat = Logger.getLogger(Intl.class);

  /**
   * The current locale, which starts as the JVM default.
   */
  static Locale myLocale = Locale.getDefault();
  
  private static ResourceBundle messages;

  private static Vector<LocaleChangeListener> switchListeners = new Vector<LocaleChangeListener>();

  public static boolean rightToLeft = ComponentOrientation.getOrientation(myLocale)==ComponentOrientation.RIGHT_TO_LEFT;

  static {
    loadMessages();
  }
  
  private static void loadMessages() {
   	try {
      // Any failure leaves messages null, after which every lookup returns its default.
      messages = ResourceBundle.getBundle("Messages", myLocale);
    } catch (Exception exc) {
      cat.error("when loading Messages", exc);
      messages = null;
    }
  }

  /** extracts message text of given name */
  public static String getModemessage(String name) {
    return getString(name+".message");
  }

  public static String getModeName(String icon) {
    return getString(modeKey(icon));
  }

  public static String modeKey(String icon) {
    return icon + ".name";
  }

  public static URL getHelp(URL base, String icon, String prefix) throws MalformedURLException {
    return new URL(base, prefix + getString(icon + ".help"));
  }

  public static String getMenuname(String icon) {
    return getString(icon + ".menu");
  }

  public static String getTooltip(String tool) {
    return getString(tool + ".tooltip");
  }

  public static String getIcon(String name) {
    // A default of null lets callers tell a missing icon from a present one; isHelpAvailable uses
    // the same rule.
    return getString(name + ".icon", null);
  }

  public static String getShortcut(String name) {
    return getString(name + ".shortcut");
  }

  // get string name by resource key.
  public static String getString(String name) {
    return getString(name, name);
  }

  public static String getString(String name, String defaultName) {
    if (messages == null || name==null) return defaultName;
    try {
      String res = messages.getString(name);
      if (cat.isDebugEnabled()) 
    	  cat.debug(name + " is " + res);
      return res; 
    } catch (MissingResourceException exc) {
      // For example, a missing "locale.fr" parses "fr" and, with an English current locale, yields
      // "French/français".
      if (name.startsWith("locale.")) {
        return superlocalestring(getLocaleFromString(name.substring(7)));
      } else {
        cat.warn("not internationalized: "+name);  
        return defaultName;
      }
    } 
  }

  /**
   * The orientation flag and the bundle are updated before listeners run, so listeners read the
   * new strings.
   */
  public static void switchLocale(Locale l) {
    myLocale = l;
    rightToLeft = ComponentOrientation.getOrientation(myLocale)==ComponentOrientation.RIGHT_TO_LEFT;
    loadMessages();
    fireLocaleChanged();
  }

  public static void switchLocale(String lang) {
    switchLocale(getLocaleFromString(lang));
  }

  public static Locale getLocale() {
    return myLocale;
  }

  /**
   * Splits at underscores: "pt_BR" gives pt and BR, "de" gives de with no country, and an empty
   * string gives en.
   */
  public static Locale getLocaleFromString(String lang) {
    String language = "en";
    String country = "";
    StringTokenizer st = new StringTokenizer(lang, "_");
    if (st.hasMoreTokens())
      language = st.nextToken();
    if (st.hasMoreTokens())
      country = st.nextToken();
    return new Locale(language, country);
  }

  public static void addLocaleChangeListener(LocaleChangeListener listener) {
    switchListeners.addElement(listener);
  }

  public static void removeLocaleChangeListener(LocaleChangeListener listener) {
    switchListeners.removeElement(listener);
  }

  public static void fireLocaleChanged() {
    // Calls listeners in the order they were registered, passing the already updated locale.
    for (int i = 0; i < switchListeners.size(); i++) {
      LocaleChangeListener l = switchListeners.elementAt(i);
      l.localeChanged(myLocale);
    }
  }

  public static String getLocaleCode() {
    return myLocale.toString();
  }

  /**
   * The name is shown in the current locale; when the language differs, its native name follows
   * after a slash.
   */
  public static String superlocalestring(Locale l) {
    String langname = l.getDisplayName(Intl.getLocale());
    if (!Intl.getLocale().getLanguage().equals(l.getLanguage())) {
      String langnameloc = "/".concat(l.getDisplayName(l));
      langname = langname.concat(langnameloc);
    }
    return langname;
  }

  public static boolean isHelpAvailable(String icon) {
    return getString(icon.concat(".help"), null) != null;
  }

}
