package de.telnetec;

/**
 * Version/build metadata.
 */
public final class Version {
    public static String fullVersion = "3.0 @branch@ build 2140 (2026/11/20 11:32)";
    public static String versionName = "3.0-2140";
    /**
     * Same build number as in fullVersion, versionName and versionParts; keep them in step.
     */
    public static int buildNumber = 2140;

    /**
     * Numeric version components: major, minor, build.
     */
    public static int[] versionParts = {3, 0, 2140};
}
