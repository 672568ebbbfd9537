package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.Base64;
import de.telnetec.Cindy;
import de.telnetec.Version;
import de.telnetec.animations.AMSReaderHelper;
import de.telnetec.toolkit.IdentifyableWindow;
import de.telnetec.toolkit.OS;
import de.telnetec.toolkit.RecentFiles;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Preferences is used to store preferences for Cinderella. The class is
 * a wrapper to java.util.Properties.
 * 
 * The Preferences for Cinderella are a chain of java.util.Properties-Files
 * on top of the system properties.
 * There are installation properties (file name basename.properties, by
 * default cinderella2.properties, which may also be bundled in the jar),
 * there is a network properties file (file name basename-global.properties)
 * and there is a user properties file (file name basename-user.properties)
 * where the user settings are being stored.
 * For property files refer to the JDK documentation for 
 * java.util.Properties.
 * 
 * The installation and network properties are looked up in the installation
 * directory, the user properties in the home directory of the user
 * (on Mac OS X in its Library/Preferences subdirectory).
 * 
 * Each line in a properties-file contains a key to reach a setting and a value. 
 * Key and value are connected by an = sign.
 * Antialias=false sets the value of the key Antialias to false.
 * 
 * In Cinderella the method Preferences.getBoolean(String key) returns the correct
 * true /false (boolean) value of a key.
 * 
 * Preferences.getInt(set) works the same, but returns int.
 * 
 * Preferences.getString(set) works the same, but returns String.
 * 
 * Preferences.getColor(set, default) returns the Awt Color specified for
 * <code>set</code> or <i> default </i>, if no Color exists.
 * 
 * Preferences.getFont(String key) returns the font for the key, where
 * key.name holds the name, key.size holds the size of the Font, and key.bold
 * and key.italic hold whether the Font is bold or italic.
 */

public class Preferences {
	private static final org.apache.log4j.Logger cat = org.apache.log4j.Logger
			.getLogger(Preferences.class.getName());

	private static Hashtable<String,Font> fonts = new Hashtable<String, Font>();
	private static Properties props, defaults, network, user = new Properties();
	private static File userPath;

	private static String userFile;

	private static boolean isApplet = true;

	private static boolean initializedAppletDetection = false;

	private static String initialized = null;

	/**
	 * used to get a String value from the Properties-Files. 
	 *
	 * @param key to get the value for
	 * @return value associated to key
	 */

	public static String getString(String key) {
		return props.getProperty(key);
	}

	/**
	 * A Preferences-String value from the Properties-Files
	 *
	 * @param key String key
	 * @param def Default-String returned if the key is missing
	 * @return String looked for
	 */
	public static String getString(String key, String def) {
		String tmps = getString(key);
		if (tmps == null)
			return def;
		else
			return tmps;
	}

	/**
	 * used to replace a token x of a string by a replacement r
	 */
	public static String getString(String key, String x, String r) {
		if (x == null || x.length() == 0)
			return getString(key);

		String s = getString(key, x);
		int start = 0;
		while ((start = s.indexOf(x, start)) != -1) {
			StringBuffer sb = new StringBuffer();
			sb.append(s.substring(0, s.indexOf(x, start)));
			sb.append(r);
			sb.append(s.substring(s.indexOf(x, start) + x.length()));
			s = sb.toString();
			start += r.length() - x.length() + 1;
		}
		return s;
	}

	/**
	 * gets a Preferences-int value from the Properties-Files
	 *  
	 * @param key the key looked for
	 * @return value associated with key
	 */

	public static int getInt(String key) {
		return getInt(key, 0);
	}

	/**
	 * Gets a Preferences value as int.
	 *
	 * @param key returns int looked for
	 * @param defaultVal DefaultValue to be returned
	 * @return int looked for
	 */

	public static int getInt(String key, int defaultVal) {
		cat.debug(key);
		try {
			String s = getString(key);
			return Integer.valueOf(s).intValue();
		} catch (Exception exc) {
			return (int) getDouble(key, (double) defaultVal);
		}
	}

	/**
	 * Gets a Preferences-double value from the Properties-Files
	 * @param key for double looked for
	 * @return double associated with key
	 */
	public static double getDouble(String key) {
		return getDouble(key, 0.0);
	}

	/**
	 * getPreferences-double value from the Properties-Files
	 *
	 * @param key looked for
	 * @param def default-value to give back
	 * @return double looked for
	 */

	public static double getDouble(String key, double def) {
		try {
			String s = getString(key);
			if (s == null)
				return def;
			return Double.valueOf(s).doubleValue();
		} catch (Exception exc) {
			return def;
		}
	}

	/**
	 * Gets a Preferences-color from name from the Properties-Files
	 *
	 * @param key key looked for
	 * @param def default-color to give back
	 * @return associated to key othervise default
	 */

	public static Color getColor(String key, Color def) {
		try {
			String s = getString(key);
			if (s == null || s.indexOf(',') == -1)
				return def;

			String r = s.substring(0, s.indexOf(','));
			String g = s.substring(s.indexOf(',') + 1, s.lastIndexOf(','));
			String b = s.substring(s.lastIndexOf(',') + 1);
			try {
				int red = Integer.valueOf(r).intValue();
				int green = Integer.valueOf(g).intValue();
				int blue = Integer.valueOf(b).intValue();
				return new Color(red, green, blue);
			} catch (Exception exc) {
				try {
					double red = Double.valueOf(r).doubleValue();
					double green = Double.valueOf(g).doubleValue();
					double blue = Double.valueOf(b).doubleValue();
					return new Color((float) red, (float) green, (float) blue);
				} catch (Exception exc2) {
				}
			}
			return def;
		} catch (Exception exc) {
			return def;
		}
	}

	/**
	 * get an Preferences-boolean-value from the Properties-Files
	 *
	 * @param key String key associated to the value
	 * @return false when the related property of the key is not true
	 */

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	/**
	 * get an Preferences-boolean-value from the Properties-Files
	 *
	 * @param key String key associated to the value
	 * @param def Boolean-value for default
	 * @return the value of key, else the negated value of its "no" variant, else def
	 */

	public static boolean getBoolean(String key, boolean def) {
		String s = getString(key);
		if (s == null) {
			// check for the "no" variant of the key
			int lastPoint = key.lastIndexOf(".");

			s = getString(key.substring(0, lastPoint + 1) + "no"
					+ key.substring(lastPoint + 1));
			if (s != null && !s.equals(""))
				return !boolTrue(s);

			return def;
		} else {
			return boolTrue(s);
		}
	}

	private static boolean boolTrue(String s) {
		s = s.toLowerCase();
		if (s.startsWith("f") || s.startsWith("n") || s.startsWith("off")) {
			return false;
		} else if (s.startsWith("y") || s.startsWith("t") || s.startsWith("o")
				|| s.startsWith("j")) {
			return true;
		} else {
			try {
				if (Double.valueOf(s).doubleValue() == 0)
					return false;
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		}
	}

	/**
	 * Gets a Preferences-font from the Properties-Files with default value awt.font 
	 * 
	 * @param key String key associated to the value
	 * @return Font otherwise sansserif-12 (sansserif-8 for "tiny" keys)
	 */

	public static Font getFont(String key) {
		cat.debug("get Font " + key);
		Font f = fonts.get(key);
		if (f != null)
			return f;

		cat.info("create Font " + key);
		f = new Font(getString(key + ".name", "sansserif"),
				Font.PLAIN | (getBoolean(key + ".bold") ? Font.BOLD : 0)
						| (getBoolean(key + ".italic") ? Font.ITALIC : 0),
				getInt(key + ".size", key.indexOf("tiny") > -1 ? 8 : 12));
		cat.debug("font returned is " + f);
		fonts.put(key, f);

		return f;
	}

	/**
	 * Preference keys
	 */
	public static final String DOUBLE_BUFFERING = "cinderella.double-buffer";

	public static final String LOCUS_FOLLOWS_TRACER_COLOR = "cinderella.loci.useTracerColor";

	public static final String CIRCLES_AS_CONICS = "cinderella.circles.asConics";

	public static final String MIDDLE_BUTTON_DEFAULT_MODE = "cinderella.middleclickmode.default";

	public static final String RIGHT_BUTTON_DEFAULT_MODE = "cinderella.rightclickmode.default";

	public static final String SAVE_TOOLBARS = "cinderella.save.toolbars";

	public static final String INSPECTOR_PREFIX = "inspector.";

	public static final String LABEL_IN_BUTTONS = "cinderella.showlabelsinbuttons";

	public static final String EXPORT_BACKGROUND = "cinderella.exportBackground";

	public static final String AUTOSTART_ANIMATIONS = "cinderella.autostartAnimations";

	public static final String SHOW_ANIMATION_CONTROLLER = "cinderella.showAnimationController";

	public static final String PROVE_EQUALITY = "cinderella.proveequality";

	public static final String SCRIPT_MAGIC = "cinderella.scriptmagic";

	public static final String CINDERELLA_DEFAULTS_LINECOLOR = "cinderella.defaults.linecolor";

	public static final String CINDERELLA_DEFAULTS_POINTCOLOR = "cinderella.defaults.pointcolor";

	public static final String CINDERELLA_DEFAULTS_LOCICOLOR = "cinderella.defaults.locicolor";

	public static final String CINDERELLA_DEFAULTS_POLYCOLOR = "cinderella.defaults.polycolor";

	public static final String CINDERELLA_DEFAULTS_TEXTCOLOR = "cinderella.defaults.textcolor";

	public static final String CINDERELLA_DEFAULTS_CLIPPING = "cinderella.defaults.clipping";

	public static final String CINDERELLA_DEFAULTS_LABELS = "cinderella.defaults.labels";

	public static final String CINDERELLA_DEFAULTS_PINNING = "cinderella.defaults.pinning";

	public static final String CINDERELLA_DEFAULTS_TRACELENGTH = "cinderella.defaults.tracelength";

	public static final String CINDERELLA_DEFAULTS_RENDER = "cinderella.defaults.render";

	public static final String CINDERELLA_STORE_DEFAULTS = "cinderella.defaults.store";

	public static final String CINDERELLA_DEFAULTS_RENDERLOCI = "cinderella.defaults.renderloci";

	public static final String CINDERELLA_DEFAULTS_OVERLAP = "cinderella.defaults.overlap";

	public static final String CINDERELLA_DEFAULTS_POINTSIZE = "cinderella.defaults.pointsize";

	public static final String CINDERELLA_DEFAULTS_LINESIZE = "cinderella.defaults.linesize";

	public static final String CINDERELLA_DEFAULTS_USERTOOLBARS =
	"cinderella.available.toolbars.user";

	public static final String CINDERELLA_DEFAULTS_ANGLEMOD = "cinderella.defaults.angle.modulo";
	public static final String CINDERELLA_DEFAULTS_TEXTSIZE = "cinderella.defaults.font.size";

	public static final String CINDERELLA_DEFAULTS_FONT = "cinderella.defaults.font.name";

	public static final String CINDERELLA_DEFAULTS_BOLD = "cinderella.defaults.font.bold";

	public static final String CINDERELLA_DEFAULTS_ITALICS = "cinderella.defaults.font.italic";

	public static final String CINDERELLA_DEFAULTS_VISIBILITY = "cinderella.defaults.visibility";

	public static final String CINDERELLA_DEFAULTS_ALPHA = "cinderella.defaults.alpha";

	public static final String CINDERELLA_DEFAULTS_FILLALPHA = "cinderella.defaults.fillalpha";

	public static final String CINDERELLA_DEFAULTS_ARROW_FRACTION = "cinderella.defaults.arrow.fraction";

	public static final String CINDERELLA_DEFAULTS_ARROW_TYPE = "cinderella.defaults.arrow.type";

	public static final String CINDERELLA_DEFAULTS_ARROW_MODE = "cinderella.defaults.arrow.mode";

	public static final String CINDERELLA_DEFAULTS_ARROW_SIZE = "cinderella.defaults.arrow.size";

	public static final String CINDERELLA_VERSION = "cinderella.version";

	public static final String CINDERELLA_MAKEBUTTON_DETAILS = "cinderella.makebutton.details";

	public static final String CINDERELLA_METATOOLBARNAMES = "cinderella.available.toolbars.builtin";

	protected static final String CINDERELLA_BLOG_USER = "cinderella.blog.user";

	protected static final String CINDERELLA_BLOG_PASSWORD = "cinderella.blog.password";

	public static final String ANTIALIAS = "cinderella.antialias";

	public static final String CINDERELLA_AMS_DOWNX = "cinderella.amscalibration.downx";

	public static final String CINDERELLA_AMS_DOWNY = "cinderella.amscalibration.downy";

	public static final String CINDERELLA_AMS_DOWNZ = "cinderella.amscalibration.downz";

	public static final String CINDERELLA_AMS_LEFTX = "cinderella.amscalibration.leftx";

	public static final String CINDERELLA_AMS_LEFTY = "cinderella.amscalibration.lefty";

	public static final String CINDERELLA_AMS_LEFTZ = "cinderella.amscalibration.leftz";

	public static final String CINDERELLA_AMS_RIGHTX = "cinderella.amscalibration.rightx";

	public static final String CINDERELLA_AMS_RIGHTY = "cinderella.amscalibration.righty";

	public static final String CINDERELLA_AMS_RIGHTZ = "cinderella.amscalibration.rightz";

	public static final String CINDERELLA_AMS_TOPZ = "cinderella.amscalibration.top";

	public static final String CINDERELLA_TUIO_SUPPORT = "cinderella.tuio";

	public static final String CINDERELLA_TUIO_SUPPORT_CREATE = "cinderella.tuio.create";

	public static final String CINDERELLA_TUIO_USE_FRONTMOST = "cinderella.tuio.usefrontmost";

	private static boolean loggernotconfigured = true;

	static {
		OS.initOS();
	}

	public static synchronized void init(String basename) {
		if (initialized != null && initialized.equals(basename))
			return;
		loadSystemDefaults(basename);
		FontData.init();
		initialized = basename;
	}

	public static void init() {
		// process default: the system wide resource
		String basename = "cinderella2";
		init(basename);
	}

	private static void loadSystemDefaults(String basename) {
		setupBasicLogger();

		if (isApplet()) {
			defaults = new Properties();
			network = defaults;
			user = network;
			props = user;
			return;
		}
		props = System.getProperties();
		cat.info("assigned System properties");
		InputStream is = Cindy.class.getClassLoader().getResourceAsStream(
				"cinderella2.properties");
		if (is != null) {
			defaults = new Properties(props);
			try {
				defaults.load(is);
				props = defaults;
				cat.info("assigned properties from jar");
			} catch (IOException e) {
				cat.error("unable to load properties from jar", e);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					cat.debug(e);
				}
			}
		} else {
			cat.info("could not find jar-properties");
		}

		File defaultsPath = Application.getInstallDirFromJar();
		String defaultsFile = basename.concat(".properties");
		defaults = new Properties(props);
		load(defaults, defaultsPath, defaultsFile);
		props = defaults;
		cat.info("loaded default properties");

		File networkPath = Application.getInstallDirFromJar();
		String networkFile = basename.concat("-global.properties");
		network = new Properties(defaults);
		load(network, networkPath, networkFile);
		props = network;
		cat.info("loaded network properties");

		if (!unableToUsePropertyConfigurator()) {
			cat.info("configuring logging from properties");
			BasicConfigurator.resetConfiguration();
			PropertyConfigurator.configure(props);
		} else {
			cat.info("cannot configure logging from properties - probably PDA.");
			cat.info("just limiting logging to ERROR globally.");
			cat.setLevel(Level.ERROR);
		}
	}

	public static void setupBasicLogger() {
		if (loggernotconfigured) {
			BasicConfigurator.configure();
			loggernotconfigured = false;
		}
		Logger.getRootLogger().setLevel(Level.ERROR);
	}

	private static boolean unableToUsePropertyConfigurator() {
		try {

			Class.forName("java.beans.Introspector");
		} catch (ClassNotFoundException e) {
			return true;
		}
		return false;
	}

	/**
	 * loads the user defaults, initializing the global system defaults if
	 * requested for the first time.
	 * 
	 * @param basename -
	 *            the name of the collection of default property files
	 */
	public static void loadUserDefaults(String basename) {
		init(basename);
		userPath = getUserDir();
		userFile = basename.concat("-user.properties");
		user = new Properties(network);
		load(user, userPath, userFile);
		props = user;
		cat.info("loaded user properties");

		if (!unableToUsePropertyConfigurator()) {
			PropertyConfigurator.configure(props);
		}
	}

	public static File getUserDir() {
		String userdir;
		if (OS.macosx)
			userdir = System.getProperty("user.home").concat(
					"/Library/Preferences");
		else
			userdir = getString("user.home");
		cat.info(userdir);
		return new File(userdir);
	}

	private static void load(Properties props, File path, String file) {
		File f = new File(path, file);
		if (f.canRead()) {
			try {
				InputStream in = new BufferedInputStream(new FileInputStream(f));
				try {
					props.load(in);
				} finally {
					in.close();
				}
			} catch (Exception exc) {
				cat.warn("Cannot load properties from " + file + " in " + path, exc);
			}
		} else {
			if (path != null) { // no application root
				String library = (OS.macosx) ? "" : "Library";
				File libpathname = new File(path, library);
				f = new File(libpathname, file);
				if (f.canRead()) {
					try {
						InputStream in = new BufferedInputStream(
								new FileInputStream(f));
						try {
							props.load(in);
						} finally {
							in.close();
						}
					} catch (Exception exc) {
						cat.warn("Cannot load properties from " + file + " in "
								+ libpathname, exc);
					}
				} else
					cat.warn("Property file " + file + " in " + libpathname
							+ " not readable");
			}
		}
	}

	public static void readAppletProperties(Applet applet) {
		isApplet = true;
		initializedAppletDetection = true;
		init("cinderella2");
		int i = 0;
		String s;
		while ((s = applet.getParameter("pref" + i)) != null
				&& s.indexOf('=') != -1) {
			String key = s.substring(0, s.indexOf('='));
			String val = s.substring(s.indexOf('=') + 1);
			user.put(key, val);
			if (s.indexOf("font") != -1)
				fonts.clear();

			i++;
		}
	}

	public static Properties getProperties() {
		return props;
	}

	public static void writeUserPreferences() throws FileNotFoundException {
		File outf = new File(userPath, userFile);
		cat.info("trying to write to " + userFile + " in " + userPath);
		setUserDefault(CINDERELLA_VERSION, Version.id);
		OutputStream outs = new BufferedOutputStream(new FileOutputStream(outf));
		try {
			store(user, outs);
		} finally {
			try {
				outs.close();
			} catch (IOException e) {
				cat.error("while trying to save User Preferences", e);
			}
		}
	}

	private static void store(Properties properties, OutputStream outs) {
		try {
			properties.store(outs, "Saved User Preferences - do not edit");
		} catch (IOException e) {
			cat.error("while trying to save User Preferences", e);
		}
	}

	public static void setDefault(String key, String def) {
		removeAndPut(defaults, key, def);
	}

	public static Rectangle getRectangle(String string) {
		int x = getInt(string.concat(".x"));
		int y = getInt(string.concat(".y"));
		int w = getInt(string.concat(".w"));
		int h = getInt(string.concat(".h"));
		if (w <= 0 || h <= 0)
			return null;

		Rectangle r = new Rectangle(x, y, w, h);
		cat.debug(r);
		return r;
	}

	public static void setUserDefault(String string, Rectangle r) {
		putRectangle(user, string, r);
	}

	public static void setUserDefault(String string, boolean b) {
		put(user, string, b);
	}

	public static void setUserDefault(String string, int i) {
		put(user, string, i);
	}

	public static void setUserDefault(String string, byte[] string2) {
		removeAndPut(user, string, Base64.encodeBytes(string2));
	}

	private static void put(Properties properties, String key, int i) {
		removeAndPut(properties, key, String.valueOf(i));
	}

	public static void setUserDefault(String string, String s) {
		removeAndPut(user, string, s);
	}

	private static void put(Properties properties, String key, boolean b) {
		removeAndPut(properties, key, b ? "true" : "false");
	}

	private static void putRectangle(Properties user, String string2,
			Rectangle r) {
		cat.debug(r);
		removeAndPut(user, string2.concat(".x"), String.valueOf(r.x));
		removeAndPut(user, string2.concat(".y"), String.valueOf(r.y));
		removeAndPut(user, string2.concat(".w"), String.valueOf(r.width));
		removeAndPut(user, string2.concat(".h"), String.valueOf(r.height));
	}

	private static void removeAndPut(Properties properties, String key,
			String value) {
		properties.remove(key);
		properties.put(key, value);
	}

	public static RecentFiles getRecentFiles(int maxile) {
		RecentFiles rf = new RecentFiles(maxile);
		for (int i = 0; i < maxile; i++) {
			String si = Integer.toString(i);
			String pathkey = "recentfile.".concat(si);
			String path = getString(pathkey);
			if (path != null) {
				rf.addFile(path);
			}
		}
		return rf;
	}

	public static void putRecentFile(int i, File file) {
		String si = Integer.toString(i);
		String pathkey = "recentfile.".concat(si);
		setUserDefault(pathkey, file.getAbsolutePath());

	}

	/**
	 * @return true if running as an applet, i.e. if the system properties
	 *         cannot be accessed
	 */
	public static boolean isApplet() {
		if (initializedAppletDetection)
			return isApplet;
		try {
			System.getProperties();
			isApplet = false;
		} catch (Exception e) {
			isApplet = true;
		}
		initializedAppletDetection = true;
		return isApplet;
	}

	public static void clearFonts() {
		fonts.clear();
	}

	public static String getStringOrDie(String key)
			throws java.util.NoSuchElementException {
		// Get the string value associated with the key key
		String s = getString(key);

		// If not found.
		if (s == null) {
			String err = "Key not found in preferences (" + key + ")";
			cat.error(err);
			throw new java.util.NoSuchElementException(err);
		}

		return s;
	}

	public static String getCacheDir() {
		return getString("cinderella.cachedir", "/tmp");
	}

	public static String getToolbar(String token) {
		return getString("cinderella.toolbar.".concat(token),"");
	}

	public static void getBoundsFromPreferences(IdentifyableWindow w,
			boolean pack) {
		if (w.getIdent() == null)
			return;
		Rectangle r;
		if ((r = Preferences.getRectangle(w.getIdent())) != null) {
			fitOnScreen(r);
			w.setBounds(r);
		} else if (pack)
			w.pack();
	}

	private static void fitOnScreen(Rectangle r) {

		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension d = tk.getScreenSize();
		if (r.width > d.width)
			r.width = d.width;
		if (r.height > d.height)
			r.height = d.height;
		if (r.x > d.width)
			r.x = d.width - r.width;
		if (r.y > d.height)
			r.y = d.height - r.height;
	}

	public static String getToolset(String token) {
		return getString("toolbar.".concat(token),"");
	}

	public static String getMenuString(String basename, String menuname) {
		String string = getString(basename.concat(menuname), null);
		if (string == null)
			string = getString(basename.concat("default"));
		if (string == null)
			cat.fatal("no default menu for ".concat(basename));
		return string;
	}

	public static void setUserDefault(String s, double d) {
		removeAndPut(user, s, String.valueOf(d));
	}

	public static boolean isAMSAvailable() {
		try {
			return OS.macosx && !isApplet() && AMSReaderHelper.isAmsUsable();
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
		return false;
	}
}
