/*
 * A flow-menu entry drawn as a 20-pixel filled circle in the view palette's color at `colorIndex`.
 * It reports a fixed 20×20 size, claims a port, and draws nothing in radial layout.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.View;

import java.awt.Dimension;
import java.awt.Graphics;

class ColorDotItem implements FlowMenuItemRenderer {

    final int size;
    final Dimension bounds;
    private int colorIndex;
    final FlowMenuInspector inspector;

    public ColorDotItem(FlowMenuInspector flowMenuInspector, int c) {
        inspector = flowMenuInspector;
        size = 20;
        bounds = new Dimension(20, 20);
        colorIndex = c;
    }

    public void drawAt(View view, Graphics g, int centerX, int centerY) {
        g.setColor(view.getPalette().getColor(colorIndex));
        // The circle's bounding box starts at `centerX` and one size above `centerY`, so the dot
        // sits right of and above the given point.
        g.fillOval(centerX, centerY - size, size, size);
    }

    public Dimension preferredSize() {
        return bounds;
    }
    
    public boolean hasPort() {
        return true;
    }


    public void drawRadial(Graphics g, double angle, int radius, double pinWidth, int centerX, int centerY) {
    }
}
