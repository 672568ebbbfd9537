/*
 * Marks the port by painting a small dot in ScribbleBB's colour near its bottom-right corner; draw
 * paints nothing.
 */
package de.telnetec.modes;

import de.telnetec.ports.ModeListener;
import de.telnetec.ports.PortView;

import java.awt.Graphics2D;

class ScribbleDrawer implements ModeListener {
    final ScribbleBB bb;

    ScribbleDrawer(ScribbleBB bb) {
        this.bb = bb;
    }

    public void fill(Graphics2D g, PortView port) {
        int x = port.getWidth() - 10;
        int y = port.getHeight() - 10;

        g.setColor(ScribbleBB.getColor());

        // The dot is centred 10 pixels in from the right and bottom edges. An 800x600 port gives a
        // 10x10 oval at (785, 585), centred at (790, 590).
        g.fillOval(x - 5, y - 5, 10, 10);
    }

    public void draw(Graphics2D g, PortView port) {
    }
}
