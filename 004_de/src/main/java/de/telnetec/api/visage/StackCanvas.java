/*
 * Canvas view of a StackTool: painting draws the owning widget's stack only while the tool's
 * visible flag is on, and the preferred size follows the widget's width and stack-dependent
 * height.
 */
package de.telnetec.api.visage;

import common.WidgetCanvas;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * a canvas to display the stack
 * 
 * @see StackTool
 */
final class StackCanvas extends WidgetCanvas {
  private StackTool owner;

  StackCanvas (StackTool owner) {
    this.owner = owner;
  }

  public final void paint (Graphics g) {
    if (owner.visible)
      owner.owner.drawStack ((Graphics2D)g);
  }

  public final Dimension getPreferredSize () {
    return new Dimension (owner.owner.getWidth (), owner.owner.getHeight ());
  }
}
