/*
 * Holds static facts about the runtime environment: whether it is Mac OS X, whether it is
 * headless, the screen size, and the Java vendor and version, each logged on detection. initOS
 * must run once at startup; it calls safeInitOS first, then reads the graphics environment and
 * system properties. The static initializer sets up basic logging before the class logger is
 * created.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Preferences;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

import org.apache.log4j.Logger;

public class OS {
    // the basic logger has to be set up before the first logger is created
    static {
        Preferences.setupBasicLogger();
    }

    private final static Logger cat =
        Logger.getLogger("de.telnetec.toolkit.OS");

    public static final boolean JAVA2D = true;

    /**
     * Set only by safeInitOS and never reset to false.
     */
    public static boolean macosx = false;
    public static boolean pda    = false;

    public static String mrjversion = "unknown";

    public static String javaVendor = "unknown";
    public static String javaVersion = "unknown";

    /**
     * Null until initOS runs, and stays null in headless mode; screenSizeBlurb handles that case.
     */
    public static Dimension screenSize;

    public static int BUTTON1_MASK=InputEvent.BUTTON1_MASK;
    public static int BUTTON2_MASK=InputEvent.BUTTON2_MASK;
    public static int BUTTON3_MASK=InputEvent.BUTTON3_MASK;

    private static final Dimension DEFAULT_SCREENSIZE =
        new Dimension(800,600);


    public static Color panelBackground = SystemColor.window;

    public static boolean headless;

    /**
     * Must be called once at the startup of the VM
     */
    public static void initOS() {
        safeInitOS();
        GraphicsEnvironment ge =
          GraphicsEnvironment.getLocalGraphicsEnvironment();
        // Checked first because asking the Toolkit for the screen size fails in a headless
        // environment.
        headless = ge.isHeadlessInstance();
        if (!headless) {
            screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        }
        javaVersion = getPropertyWithoutException("java.version");
        javaVendor = getPropertyWithoutException("java.vendor");
        cat.info(screenSizeBlurb());
        cat.info(pdaBlurb());
        cat.info(vmBlurb());
    }

  	public static String vmBlurb() {
  		return "Java Version: "+javaVersion+" by "+javaVendor;
  	}

    public static String pdaBlurb() {
        return "PDA: "+(pda ? "yes" : "no");
    }

    public static String screenSizeBlurb() {
        if (screenSize == null) {
            return "Screensize unknown";
        }
        return "Screensize: "+screenSize.width+"x"+screenSize.height;
    }

    /**
     * Mac OS X is assumed when an mrj.version property exists at all, or when the force property
     * is exactly "true".
     */
    public static synchronized void safeInitOS() {
        mrjversion = getPropertyWithoutException("mrj.version");
        String forceMac = getPropertyWithoutException("cinderella.force.macos");
        if (mrjversion != null || (forceMac != null && forceMac.equals("true"))) {
            macosx = true;
        }
        cat.info(macosxBlurb());
    }
    public static String macosxBlurb() {
        return "Mac OS X: "+(macosx ? "yes" : "no");
    }

    /**
     * Returns null when the property is absent or reading it throws, for example a
     * SecurityException, which is logged as a warning.
     */
    private static String getPropertyWithoutException(String key) {
        String prop = null;
        try {
            prop = System.getProperty(key);
        } catch (Exception e) {
            cat.warn("cannot get "+key, e);
        }
        return prop;
    }

    public final static Color osxSeparatorGray = new Color(163,163,163);
}
