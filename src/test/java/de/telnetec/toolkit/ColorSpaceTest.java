/*
 * Checks that setting a palette slot also changes that slot's dark mixed colour. It also checks
 * that setting the background attribute through an AttributeValue changes the stored background
 * and notifies observers exactly once.
 */
package de.telnetec.toolkit;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Test;

import de.telnetec.inspector.AttributeValue;

/** Changes to the colors of a ColorSpace. */
public class ColorSpaceTest {

    @Test
    public void aNewPaletteColorIsAlsoUsedForTheDarkPalette() {
        ColorSpace cs = new ColorSpace();
        // Slot 3 gets slot 4's colour, so its dark mix must equal slot 4's dark mix in a fresh
        // space.
        cs.setColorAt(3, cs.getColorAt(4));
        assertEquals(new ColorSpace().getMixedColorDark(4, 1.0), cs.getMixedColorDark(3, 1.0));
    }

    @Test
    public void aBackgroundSetInTheInspectorReachesTheObservers() throws Throwable {
        ColorSpace cs = new ColorSpace();
        final List<Object> seen = new ArrayList<Object>();
        cs.addObserver(new Observer() {
            public void update(Observable o, Object arg) {
                seen.add(arg);
            }
        });
        // Only getAsColor is overridden, supplying red as the new background.
        cs.setAttribute(cs.backgroundAttr, new AttributeValue() {
            public Color getAsColor() {
                return Color.red;
            }
        });
        assertEquals(Color.red, cs.getColorAt(ColorSpace.BACKGROUND));
        assertEquals(1, seen.size());
    }
}
