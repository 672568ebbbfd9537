/*
 * Holds the full and short version strings as static fields.
 */
package de.telnetec;

/**
 * Version information.
 */
public final class Version {
	public static String fullVersion = "2.6 build 1604 (2012/02/03 16:08)";
	public static String shortVersion = "2.6-1604";
}
