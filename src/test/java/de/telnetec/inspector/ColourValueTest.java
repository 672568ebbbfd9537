/*
 * A colour string with a part of 300 must throw IllegalValueException.
 */
package de.telnetec.inspector;

import org.junit.Test;

public class ColourValueTest {

    @Test(expected = IllegalValueException.class)
    public void aColourPartAbove255IsAnIllegalValue() throws Exception {
        new StringAVAdapter("[300,0,0]").getAsColor();
    }
}
