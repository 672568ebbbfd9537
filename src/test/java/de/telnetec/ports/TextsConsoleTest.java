/*
 * Opens the Console window, builds constructions in which the prover finds conjectures, and reads
 * the text of the first text component in that window. The first test relies on the labels that
 * creation order gives to the elements. The second first intersects a circle with a line, then
 * checks only the text added after that. It closes the console and resets the driver in finally,
 * so later tests start without it.
 */
package de.telnetec.ports;

import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import de.telnetec.modes.ConstructDriver;

/**
 * Windows > Console lists each conjecture the prover finds in the texts of Messages.properties,
 * filled with the names of its elements.
 */
public class TextsConsoleTest {

    @Test
    public void theConsoleNamesTheElementsOfEachConjecture() throws Exception {
        ConstructDriver d = new ConstructDriver();
        d.menu("Windows", "Console");
        d.mode("Line through Two Points");
        // The line through (-4, 0) and (4, 0) is a; the midpoint of its two points is C, which
        // lies on a.
        d.drag(-4, 0, 4, 0);
        d.mode("Midpoint");
        d.drag(-4, 0, 4, 0);
        d.mode("Line through Two Points");
        // A second line through the same two points is b, which the prover reports as equal to a.
        d.drag(-4, 0, 4, 0);
        // Reads the console's first text component; the window is looked up by its title.
        String text = ConstructDriver.all(ConstructDriver.window("Console", null), JTextComponent.class).get(0).getText();
        assertTrue(text, text.contains("\"C\" lies on \"a\".") && text.contains("\"a\" equals \"b\"."));
    }

    @Test
    public void theConsoleStillListsConjecturesAfterACircleMeetsALine() throws Exception {
        ConstructDriver d = new ConstructDriver();
        d.reset();
        d.menu("Windows", "Console");
        Window window = ConstructDriver.window("Console", null);
        try {
            // The text component is passed in, so the helper can check only the text added after
            // its own starting length.
            afterACircleMeetsALine(d, ConstructDriver.all(window, JTextComponent.class).get(0));
        } finally {
            // Sends a closing event so the console window is gone before the driver resets and
            // later tests run.
            SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
            d.reset();
        }
    }

    private void afterACircleMeetsALine(ConstructDriver d, JTextComponent console) throws Exception {
        d.mode("Circle by Center and Point");
        d.drag(0, 0, 2, 0);
        d.mode("Line through Two Points");
        d.drag(-4, 1, 4, 1);
        d.deselect();
        // (0, -2) is on the circle of radius 2 about the origin, and (-3, 1) is on the line y = 1.
        d.clicks("Intersection", 0, -2, -3, 1);
        d.made("IntersectionConicLine");
        // Only the text written after the intersection counts, so conjectures from before cannot
        // satisfy the check.
        int before = console.getText().length();
        d.mode("Line through Two Points");
        d.drag(-4, -3, 4, -3);
        d.mode("Midpoint");
        d.drag(-4, -3, 4, -3);
        d.mode("Line through Two Points");
        d.drag(-4, -3, 4, -3);
        String text = console.getText().substring(before);
        assertTrue(text, text.contains(" lies on ") && text.contains(" equals "));
    }
}
