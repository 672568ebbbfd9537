package de.telnetec.toolkit;

import org.apache.log4j.Logger;

/**
 * Platform setup done once at startup, before the first window opens. OS must already be
 * initialised, which the Preferences class does when it loads.
 */
public class OSHelper {
    private final static Logger cat = Logger.getLogger("de.telnetec.toolkit.OSHelper");

    private OSHelper() {
    }

    /**
     * On Mac OS X the menus go to the screen menu bar (Tools.addMenusOnMac gives every frame
     * one), and About, Open and Quit from the application menu are handed to
     * OSXApplicationListener. Other platforms need no setup.
     */
    public static void setupOS() {
        if (!OS.macosx) return;
        System.setProperty("apple.laf.useScreenMenuBar", "true");
        try {
            OSXApplicationListener.registerMacOSXApplication();
        } catch (LinkageError e) {
            // the Apple extensions are missing from this VM
            cat.warn("cannot register for application menu events", e);
        }
    }
}
