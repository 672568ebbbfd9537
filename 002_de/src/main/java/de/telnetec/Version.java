/*
 * Holds the program's version text and its short identifier.
 */
package de.telnetec;

public final class Version {

   public static String version = "2.1 build 1411 (2010/11/19 11:43)";
   public static String id      = "2.1-1411";
}
