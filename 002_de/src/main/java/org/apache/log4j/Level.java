/*
 * Both level constants are declared without initializers, so they start as null.
 */
package org.apache.log4j;

public class Level {
    public static Level ERROR;
    public static Level INFO;
}
