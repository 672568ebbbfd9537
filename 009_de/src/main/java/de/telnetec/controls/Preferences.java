package de.telnetec.controls;

import de.telnetec.actions.AppPaths;
import de.telnetec.toolkit.ComponentBase;
import de.telnetec.toolkit.Platform;
import de.telnetec.toolkit.RecentFiles;
import de.telnetec.Version;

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
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * API around properties. does a downcast from values to right type result.
 * this is necessary as properties only effort strings.
 */
public class Preferences {

  private static final Logger log = Logger.getLogger("de.telnetec.controls.Preferences");

  private static Hashtable fontCache=new Hashtable();

  private static Properties properties;
  private static Properties defaultProperties;
  private static Properties networkProperties;
  private static Properties userProperties = new Properties();
  private static String prefsDirectory;
  private static String prefsFileName;

  private static boolean propertiesBlocked = true;
  private static boolean sandboxChecked = false;

  private static String configName;

  static {
    Platform.initialize();
  }

  public static String getPropertyOr(String key, String defaultValue) {
    String value = getProperty(key);
    if (value == null) {
      return defaultValue;
    }
    return value;
  }

  public static String getProperty(String key) {
    return properties.getProperty(key);
  }

  public static int getInt(String key) {
    return getIntOr(key, 0);
  }

  public static int getIntOr(String key, int defaultValue) {
    log.debug(key);
    try {
      return Integer.valueOf(getProperty(key)).intValue();
    } catch (Exception x) {
      return (int) getDouble(key, defaultValue);
    }
  }

  public static double getDouble(String key, double defaultValue) {
    try {
      String tmp = getProperty(key);
      if (tmp != null) {
        return Double.valueOf(tmp).doubleValue();
      }
    } catch (Exception ex) {
    }
    return defaultValue;
  }

  public static Color getColor(String key, Color defaultValue) {
    try {
      String tmp = getProperty(key);
      if (tmp != null && tmp.indexOf(',') != -1) {
        String red = tmp.substring(0, tmp.indexOf(','));
        String green = tmp.substring(tmp.indexOf(',') + 1, tmp.lastIndexOf(','));
        String blue = tmp.substring(tmp.lastIndexOf(',') + 1);
        try {
          int intred = Integer.valueOf(red).intValue();
          int intgreen = Integer.valueOf(green).intValue();
          int intblue = Integer.valueOf(blue).intValue();

          return new Color(intred, intgreen, intblue);
        } catch (Exception x) {
          try {
            double intred = Double.valueOf(red).doubleValue();
            double intgreen = Double.valueOf(green).doubleValue();
            double intblue = Double.valueOf(blue).doubleValue();

            return new Color((float) intred, (float) intgreen, (float) intblue);
          } catch (Exception y) {
          };
        }
      }
    } catch (Exception e) {
    }
    return defaultValue;
  }

  public static boolean getBoolean(String key) {
    return getBooleanOr(key, false);
  }

  /**
   * get a boolean. values starting with y/t/o/j (but not off) or nonzero numbers are true, anything else is false.
   * if the key is missing, its "no" variant is looked up and negated.
   */
  public static boolean getBooleanOr(String key, boolean defaultValue) {
    String value = getProperty(key);
    if (value == null) {
      // try to find alternate.
      int pos = key.lastIndexOf(".");
      value = getProperty(key.substring(0, pos + 1) + "no" + key.substring(pos + 1));
      if (value == null || value.equals("")) {
        return defaultValue;
      }
      return !isTrueValue(value);
    } else {
      return isTrueValue(value);
    }
  }

  private static boolean isTrueValue(String value) {
    value = value.toLowerCase();
    if (value.startsWith("f") || value.startsWith("n") || value.startsWith("off")) {
      return false;
    }
    if (value.startsWith("y") || value.startsWith("t") || value.startsWith("o") || value.startsWith("j")) {
      return true;
    }

    try {
      if (Double.valueOf(value).doubleValue() != 0.0) {
        return true;
      }
    } catch (NumberFormatException x) {
    };

    return false;
  }

  public static Font getFont(String key) {
    log.debug("get Font " + key);

    Font font = (Font) fontCache.get(key);
    if (font != null) {
      return font;
    }

    // create a new font
    log.info("create Font " + key);

    font = new Font(getPropertyOr(key + ".name", "sansserif"), (getBoolean(key + ".bold") ? Font.BOLD : 0) | (getBoolean(key + ".italic") ? Font.ITALIC : 0), getIntOr(key + ".size", (key.indexOf("tiny") > -1 ? 8 : 12)));
    log.debug("font returned is " + font);
    // store new font in cache
    fontCache.put(key, font);

    // and return the font
    return font;
  }

  public static synchronized void setConfigName(String name) {
    if (configName != null && configName.equals(name)) {
      return;
    }
    loadProperties(name);
    Fonts.loadFonts();
    configName = name;
  }

  public static void useDefaultConfig() {
    setConfigName("cinderella2");
  }

  private static boolean logNeedsInit = true;

  private static void loadProperties(String defaultFileName) {
    if (logNeedsInit) {
      org.apache.log4j.BasicConfigurator.configure();
      logNeedsInit = false;
    }

    Logger.getRootLogger().setLevel(org.apache.log4j.Level.ERROR);
    log.setLevel(org.apache.log4j.Level.INFO);

    if (!isSandboxed()) {
      properties = System.getProperties();
      log.info("assigned System properties");

      InputStream stream = (mainClass == null ? (mainClass = loadClass("de.telnetec.t")) : mainClass).getClassLoader().getResourceAsStream("cinderella2.properties");
      if (stream != null) {
        defaultProperties = new Properties(properties);
        try {
          defaultProperties.load(stream);
          properties = defaultProperties;
          log.info("assigned properties from jar");
        } catch (IOException x) {
          log.error("unable to load properties from jar", x);
        } finally {
          try {
            stream.close();
          } catch (IOException x) {
          }
        }
      } else {
        log.info("could not find jar-properties");
      }

      String defaultDirectory = getAppDirectory();
      String defaultFilename = defaultFileName + ".properties";

      defaultProperties = new Properties(properties);
      loadPropertyFile(defaultProperties, defaultDirectory, defaultFilename);
      properties = defaultProperties;

      log.info("loaded default properties");

      String networkDirectory = getAppDirectory();
      String networkFilename = defaultFileName + "-global.properties";

      networkProperties = new Properties(defaultProperties);
      loadPropertyFile(networkProperties, networkDirectory, networkFilename);
      Properties previousUserProperties = userProperties;
      userProperties = new Properties(networkProperties);
      userProperties.putAll(previousUserProperties);
      properties = userProperties;

      log.info("loaded network properties");


      if (!isPdaEnvironment()) {
        log.info("configuring logging from properties");
        org.apache.log4j.BasicConfigurator.resetConfiguration();
        org.apache.log4j.PropertyConfigurator.configure(properties);
      } else {
        log.info("cannot configure logging from properties - probably PDA.");
        log.info("just limiting logging to ERROR globally.");
        log.setLevel(org.apache.log4j.Level.ERROR);
      }
    } else {
      properties = userProperties = networkProperties = defaultProperties = new Properties();
    }
  }

  /**
   * a bit ugly hacky. we try to load a class that is not included in
   * profile personal to distinguish environments.
   */
  private static boolean isPdaEnvironment() {
    try {
      Class.forName("java.beans.Introspector");
      return false;
    } catch (ClassNotFoundException x) {
      return true;
    }
  }

  public static String getAppDirectory() {
    return FileOps.replaceAll(AppPaths.getBaseDirectory().getAbsolutePath(), "%20", " ");
  }

  private static void loadPropertyFile(Properties props, String directory, String fileName) {
    File file = new File(directory, fileName);

    if (file.canRead()) {
      try {
        loadFrom(props, file);
      } catch (Exception x) {
        log.warn("Cannot load properties from " + fileName + " in " + directory, x);
      }
    } else {
      // otherwise try a platform-dependent subdirectory.
      if (directory != null) {
        String fileSep = System.getProperty("file.separator");
        String libraryAppend = (Platform.noLibraryDir ? "" : "Library");
        String directoryPlus = directory + fileSep + libraryAppend;

        file = new File(directoryPlus, fileName);

        if (file.canRead()) {
          try {
            loadFrom(props, file);
          } catch (Exception x) {
            log.warn("Cannot load properties from " + fileName + " in " + directoryPlus, x);
          }
        } else {
          log.warn("Property file " + fileName + " in " + directoryPlus + " not readable");
        }
      }
    }
  }

  private static void loadFrom(Properties props, File file) throws IOException {
    InputStream in = new BufferedInputStream(new FileInputStream(file));
    try {
      props.load(in);
    } finally {
      in.close();
    }
  }

  public static void readAppletParameters(Applet applet) {
    propertiesBlocked = true;
    setConfigName(null);

    int index;
    String tmp;
    String key, value;

    sandboxChecked = true;

    for (index = 0; (tmp = applet.getParameter("pref" + index)) != null && tmp.indexOf('=') != -1; index++) {
      key = tmp.substring(0, tmp.indexOf('='));
      value = tmp.substring(tmp.indexOf('=') + 1);
      userProperties.put(key, value);
      if (tmp.indexOf("font") != -1) {
        fontCache.clear();
      }
    }
  }

  public static Properties getProperties() {
    return properties;
  }

  public static void save2() throws FileNotFoundException {
    File file = new File(prefsDirectory, prefsFileName);
    log.info("trying to write to " + prefsFileName + " in " + prefsDirectory);

    setString("cinderella.version", Version.versionString);

    OutputStream os = new BufferedOutputStream(new FileOutputStream(file));

    try {
      storeProperties(userProperties, os);
    } finally {
      try {
        os.close();
      } catch (IOException x) {
        log.error("could not close preferences file", x);
      }
    }
  }

  static Class mainClass, outputStreamClass, stringClass;

  private static void storeProperties(Properties props, OutputStream os) {
    Method saver = null;
    try {
      saver = props.getClass().getMethod("store", new Class[]
              {
                      outputStreamClass == null ? (
                              outputStreamClass = loadClass("java.io.OutputStream")) : outputStreamClass, 
                      stringClass == null ? (
                              stringClass = loadClass("java.lang.String")) : stringClass}
      );
      log.debug("using store");

    } catch (NoSuchMethodException x) {
      try {
        saver = props.getClass().getMethod("save", new Class[]
                {
                        outputStreamClass == null ? (
                                outputStreamClass = loadClass("java.io.OutputStream")) : outputStreamClass, 
                        stringClass == null ? (
                                stringClass = loadClass("java.lang.String")) : stringClass}
        );
        log.debug("using save");

      } catch (NoSuchMethodException ex) {
        log.error("could not find save()", ex);
      } catch (SecurityException ex) {
        log.error("am not allowed to save()", ex);
      }
    } catch (SecurityException ex) {
      ex.printStackTrace(System.err);
    }

    if (saver != null) {
      try {
        saver.invoke(props, new Object[]
                { os, "Saved User Preferences - do not edit"}
        );
      } catch (Exception ex) {
        log.error("could not call save()/store()", ex);
      }
    }

  }

  public static void setProperty(String key, String value) {
    putString(defaultProperties, key, value);
  }

  public static Rectangle getRectangle(String key) {
    int x = getInt(key + ".x");
    int y = getInt(key + ".y");
    int w = getInt(key + ".w");
    int h = getInt(key + ".h");

    if (w > 0 && h > 0) {
      Rectangle r = new Rectangle(x, y, w, h);
      log.debug(r);
      return r;
    }
    return null;
  }

  public static void setRectangle(String key, Rectangle r) {
    putRectangle(userProperties, key, r);
  }

  public static void setBoolean(String s, boolean value) {
    putBoolean(userProperties, s, value);
  }

  public static void setInt(String s, int value) {
    putInt(userProperties, s, value);
  }

  private static void putInt(Properties props, String s, int value) {
    putString(props, s, String.valueOf(value));
  }

  public static void setString(String s, String value) {
    putString(userProperties, s, value);
  }

  private static void putBoolean(Properties props, String s, boolean value) {
    putString(props, s, value ? "true" : "false");
  }

  private static void putRectangle(Properties props, String key, Rectangle r) {
    log.debug(r);

    putString(props, key + ".x", String.valueOf(r.x));
    putString(props, key + ".y", String.valueOf(r.y));
    putString(props, key + ".w", String.valueOf(r.width));
    putString(props, key + ".h", String.valueOf(r.height));
  }

  private static void putString(Properties props, String key, String value) {
    props.remove(key);
    props.put(key, value);
  }

  public static RecentFiles getRecentFiles(int maxCount) {
    RecentFiles rval = new RecentFiles(maxCount);
    for (int i = 0; i < maxCount; i++) {
      String s = getProperty("recentfile." + Integer.toString(i));
      if (s != null) {
        rval.add(s);
      }
    }
    return rval;
  }

  public static void addRecentFile(int number, File file) {
    setString("recentfile." + Integer.toString(number), file.getAbsolutePath());
  }

  /**
   * we consider an environment as sandboxed if we are not allowed to read
   * System properties.
   */
  public static boolean isSandboxed() {
    if (sandboxChecked) {
      return propertiesBlocked;
    }

    try {
      System.getProperties();
      propertiesBlocked = false;
    } catch (Exception ex) {
      propertiesBlocked = true;
    }

    sandboxChecked = true;
    return propertiesBlocked;
  }

  public static void clearFontCache() {
    fontCache.clear();
  }

  public static String getToolbarLayout(String toolbarname) {
    return getPropertyOr("cinderella.toolbar." + toolbarname, "");
  }

  public static void restoreWindowBounds(ComponentBase jframe) {
    if (jframe.getPreferenceKey() == null) {
      return;
    }

    Rectangle r;
    if ((r = Preferences.getRectangle(jframe.getPreferenceKey())) != null) {
      clampToScreen(r);
      jframe.setBounds(r);
    } else {
      jframe.pack();
    }
  }

  private static void clampToScreen(Rectangle r) {
    Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();

    if (r.width > scr.width) {
      r.width = scr.width;
    }
    if (r.height > scr.height) {
      r.height = scr.height;
    }

    if (r.x > scr.width) {
      r.x = scr.width - r.width;
    }
    if (r.y > scr.height) {
      r.y = scr.height - r.height;
    }
  }

  public static String getToolbarSetting(String value) {
    return Preferences.getPropertyOr("toolbar." + value, "");
  }

  public static String getMenuDefault(String menuname, String which) {
    String menu = Preferences.getPropertyOr(menuname + which, null);
    if (menu == null) {
      menu = Preferences.getProperty(menuname + "default");
    }
    if (menu == null) {
      log.fatal("no default menu for " + menuname);
    }
    return menu;
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
