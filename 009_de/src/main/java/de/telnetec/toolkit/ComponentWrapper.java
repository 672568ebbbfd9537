/*
 * Declares the painting, sizing, focus and font operations each wrapped toolkit component must
 * provide.
 */
package de.telnetec.toolkit;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

public interface ComponentWrapper
{
 void repaint();

 void invalidate();

 void requestFocus();

 void setFont(Font f);

 Dimension getPreferredSize();

 void paint(Graphics g);
}
