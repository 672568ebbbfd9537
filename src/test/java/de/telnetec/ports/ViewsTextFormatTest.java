/*
 * Builds three points, two joins, an angle, a circle and a measure by driven clicks and drags,
 * then opens a text view. It checks each row's printed value, then checks it again after each
 * Configuration text-format choice. Rows are found by label through row, which syncs, recomputes
 * the element and returns its printed string.
 */
package de.telnetec.ports;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import de.telnetec.modes.ConstructDriver;

/** The Configuration menu's text formats change what the text view and the labels print. */
public class ViewsTextFormatTest {

    private ConstructDriver u;
    private TextPort text;

    @Test
    public void eachFormatChoiceReprintsTextViewAndLabels() throws Exception {
        u = new ConstructDriver();
        ViewPort euc = u.dispatcher.ports.elementAt(0);
        u.tool("modes.SingleAdd()");
        u.clickAt(euc, 200, 150);
        u.clickAt(euc, 400, 250);
        u.clickAt(euc, 300, 100);
        u.tool("modes.MultiAdd(algorithms.Join)");
        u.dragAt(euc, 200, 150, 400, 250);
        u.dragAt(euc, 200, 150, 300, 100);
        u.tool("modes.DefineAngle()");
        u.clickAt(euc, 350, 225);
        u.clickAt(euc, 250, 125);
        u.tool("modes.MultiAdd(algorithms.CircleMP)");
        u.dragAt(euc, 400, 250, 450, 250);
        u.tool("modes.DefineMeasure()");
        u.dragAt(euc, 200, 150, 300, 100);
        u.tool("modes.Move()");
        u.menu("Windows", "Text View");
        // The text view opens as the second port, after the main Euclidean one at index 0.
        text = (TextPort) u.dispatcher.ports.elementAt(1);

        // The expected values fit 25 pixels per unit, so A is (4,6), B is (12,2) and C is (8,8).
        // Line a joins A and B with slope (2-6)/(12-4) = -0.5. The circle is centred on B, and its
        // 50-pixel drag gives radius 2. |AC| = √20 ≈ 4.47, and the angle between slopes -0.5 and
        // 0.5 is 2·atan(0.5) ≈ 53.1°.
        assertEquals("(4, 6)", row("A"));
        assertEquals("y = -0.5x  + 8", row("a"));
        assertEquals("(x  - 12)² + (y  - 2)² = 2²", row("C0"));
        assertEquals("53.1°", row("α0"));
        assertEquals("<)ab= 53.1°", row("Text0"));
        assertEquals("|AC|= 4.47", row("Text1"));

        u.menu("Configuration", "Text Format", "Point Format", "Homogeneous");
        // (4, 6, 1) scaled by -1/6.
        assertEquals("(-0.67:-1:-0.17)", row("A"));
        u.menu("Configuration", "Text Format", "Line Format", "Normal Form");
        // x + 2y = 16 divided by √5.
        assertEquals("0.45x  + 0.89y = 7.16", row("a"));
        u.menu("Configuration", "Text Format", "Line Format", "x = my + b");
        assertEquals("x = -2y  + 16", row("a"));
        u.menu("Configuration", "Text Format", "Circle Format", "Equation");
        // (x-12)² + (y-2)² = 4 multiplied out.
        assertEquals("x² + y² - 24x  - 4y  + 144 = 0", row("C0"));
        u.menu("Configuration", "Text Format", "Angle Format", "Radians");
        assertEquals("<)ab= 0.93", row("Text0"));
        u.menu("Configuration", "Text Format", "Angle Format", "Multiples of Pi");
        // 0.927 radians / π ≈ 0.295, printed as 0.3π.
        assertEquals("0.3π", row("α0"));
        u.menu("Configuration", "Text Format", "Distance Format", "Centimeters");
        assertEquals("|AC|= 4.47cm", row("Text1"));
    }

    /** The value column of the element's row in the text view, as it was last drawn. */
    private String row(String label) throws Exception {
        // Lets queued jobs finish so that the last menu choice has taken effect before the row is
        // read.
        u.sync();
        for (int i = 0; i < text.elements.size(); i++) {
            ViewPortElement e = text.elements.elementAt(i);
            if (label.equals(e.idea.label)) {
                // Recomputes the row so that sc is printed in the current format.
                e.recalc();
                return ((TextElement) e).sc;
            }
        }
        throw new AssertionError("no row " + label + " in " + u.dispatcher.construction.pgelements);
    }
}
