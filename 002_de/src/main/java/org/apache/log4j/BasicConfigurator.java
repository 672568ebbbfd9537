/*
 * Both configuration entry points are empty, so calling them changes nothing.
 */
package org.apache.log4j;

public class BasicConfigurator {
    public static final void configure() {
    }

    public static void resetConfiguration() {
    }
}
