/*
 * Checks that getBoolean reads "off" as false and "on" as true; each value is given the opposite
 * fallback, so the fallback alone cannot make the test pass.
 */
package de.telnetec.controls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A boolean setting written as "off" in a properties file.
 */
public class PreferencesBooleanTest {

    @BeforeClass
    public static void preferences() {
        Preferences.init();
    }

    @Test
    public void offReadsAsFalseAndOnAsTrue() {
        Preferences.setDefault("test.offvalue", "off");
        Preferences.setDefault("test.onvalue", "on");
        assertFalse(Preferences.getBoolean("test.offvalue", true));
        assertTrue(Preferences.getBoolean("test.onvalue", false));
    }
}
