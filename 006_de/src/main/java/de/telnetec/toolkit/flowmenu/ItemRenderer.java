/*
 * Custom drawing for a menu item: paint at a point, report a size and a fixed flag, and draw
 * extras from angle, radius and t.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.ViewPort;

import java.awt.Dimension;
import java.awt.Graphics;

public abstract interface ItemRenderer
{
  public abstract void paint(ViewPort view, Graphics g, int x, int y);

  public abstract Dimension getSize();

  public abstract boolean isFixed();

  public abstract void paintExtra(Graphics g, double angle, int r, double t, int x, int y);
}
