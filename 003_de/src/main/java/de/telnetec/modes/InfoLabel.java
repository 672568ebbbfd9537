/*
 * Overlay that draws a vector's formatted text in dark gray, 10 pixels right of and above a
 * position; setPosition must be called before painting.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ModeListener;
import de.telnetec.ports.PortView;

import java.awt.Color;
import java.awt.Graphics2D;

class InfoLabel implements ModeListener {

    private int x, y;
    private Vec value;

    public void setPosition(double x, double y, Vec value) {
        // Screen coordinates are truncated to int, so 12.9 becomes 12.
        this.x = (int)x;
        this.y = (int)y;
        this.value = value;
    }

    public void paintOverlay(Graphics2D g, PortView p) {
        g.setColor(Color.darkGray);
        g.drawString(value.format(), x + 10, y - 10);
    }

    public void paint(Graphics2D g, PortView p) {
    }

}
