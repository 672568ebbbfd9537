package de.telnetec.toolkit.awtimpl;

import de.telnetec.toolkit.ComponentWrapper;
import de.telnetec.toolkit.Platform;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * 
 * a component that merely acts as a h-separator between two components in a
 * column. paints either a flat divider line or a 3d rect, depending on the
 * platform style.
 * 
 ***/
public class SeparatorLine extends Component implements ComponentWrapper {
    /**
     * With the default width of 2000, the painted line is cut to the parent's width.
     */
    Dimension preferredSize;

    int thickness = 0;

    public SeparatorLine() {
        preferredSize = new Dimension(2000, 4);
    }

    public SeparatorLine(int width) {
        preferredSize = new Dimension(width, 4);
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        Dimension p = getParent().getSize();
        Insets e = getParent().getInsets();
        // The width is limited to the parent's inner width and to the own width, one pixel less
        // each. In a parent 200 wide with insets of 5 on each side, a 2000 wide separator paints
        // 189 pixels.
        d.width = Math.min(p.width - 1 - e.left - e.right, d.width - 1);

        if (Platform.flatStyle) {
            g.setColor(Platform.separatorColor);
            g.fillRect(0, 0, d.width, thickness);
        } else {
            g.setColor(Color.lightGray);
            // The bevel is 3 plus thickness high, which fits the preferred height of 4 when
            // thickness is 0.
            g.draw3DRect(0, 0, d.width, 3 + thickness, true);
        }
    }

    /**
     * 
     * Make sure that update and paint are the same.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public Dimension getPreferredSize() {
        return preferredSize;
    }

}
