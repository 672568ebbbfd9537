/*
 * Mutable holder for one rendering quality level, picked from four constants.
 */
package de.telnetec.ports;

public class DrawMode {
    public int value;

    public static final int DRAFT = 1;
    public static final int FINAL = 0;
    public static final int HQ = 2;
    public static final int HUSH = 3;
}
