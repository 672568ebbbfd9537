/*
 * Minimal AWT-style contract shared by toolkit widgets: repaint, invalidation, focus, background
 * and font, preferred size, painting onto a Graphics, and the parent Container.
 */
package de.telnetec.toolkit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

/**
 * The basic component of the toolkit. 
 *
 */
public interface CComponent {
    public void repaint();
    public void invalidate();
    public void requestFocus();
    public void setBackground(Color color);
    public Color getBackground();
    public void setFont(Font font);
    public Dimension getPreferredSize();
    public void paint(Graphics target);
    public Container getParent();
}
