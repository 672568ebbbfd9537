/*
 * Loads preferences once, when the class is first initialised, caches the cinderella.replaceLoci
 * flag and sets enabled to false.
 */
package de.telnetec;

import app.export.Logger;
import app.export.Preferences;

public class Settings {
    public static boolean enabled;

    public final static boolean replaceLoci;

    static {
        Logger.isEnabled();
        Logger.isEnabled();
        enabled = false;
        Preferences.load();
        replaceLoci = Preferences.isTrue("cinderella.replaceLoci");
    }
    
}
