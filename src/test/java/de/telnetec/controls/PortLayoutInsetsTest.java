/*
 * Checks that a PortLayout container adds its own border insets to the preferred size of the child
 * added as "port".
 */
package de.telnetec.controls;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.junit.Test;

/** Preferred size of a container with insets that holds a port. */
public class PortLayoutInsetsTest {

    @Test
    public void theInsetsAreAddedToThePortWidth() {
        JPanel port = new JPanel();
        port.setPreferredSize(new Dimension(300, 200));
        JPanel frame = new JPanel(new PortLayout());
        frame.setBorder(new EmptyBorder(5, 7, 5, 9));
        frame.add("port", port);

        // EmptyBorder takes top, left, bottom, right, so the width is 300 + 7 + 9 = 316 and the
        // height is 200 + 5 + 5 = 210.
        assertEquals(new Dimension(316, 210), frame.getPreferredSize());
    }
}
