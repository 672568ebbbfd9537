package de.telnetec;

/**
 * The version number and time stamp of this Cinderella build.
 */
public final class VersionInfo {
    /**
     * StartupTask prints fullVersion for -version and shortVersion for -id.
     */
    public static String fullVersion = "2.8 build 1761 (2015/06/19 14:17)";
    public static String shortVersion = "2.8-1761";
}
