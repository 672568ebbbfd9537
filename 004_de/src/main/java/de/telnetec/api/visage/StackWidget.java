/*
 * Base class for a widget that shows a Stack as a column of 15-pixel cells below a pair of arrows;
 * subclasses draw each entry through drawItem. createTool supplies the StackTool that paints it,
 * and because the height grows with the stack, push, pop and clear change the drawn size.
 */
package de.telnetec.api.visage;

import app.export.OptionKey;
import common.StyleKey;
import common.Tool;
import common.Widget;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Stack;

/**
 * A simple StackWidget.
 */

public abstract class StackWidget implements Widget {

  public final static OptionKey PANEL_STYLE = new StyleKey (7, 49, 11, 170);

  protected Stack stack = new Stack ();

  public final Tool createTool () {
    return new StackTool (this);
  }

  public final java.awt.Point getAnchor () {
    return new java.awt.Point (5, 5);
  }

  public final int getLayer () {
    return 0;
  }

  /**
   * push an object on top of the stack
   */
  final void push (Object o) {
    stack.push (o);
  }

  /**
   * pop the top object off the stack
   */
  final Object pop () {
    return stack.pop ();
  }

  final Object peek () {
    return stack.peek ();
  }

  public final int getHeight () {
    // One 15-pixel row per entry plus the arrow row on top; three entries give 60.
    return (stack.size () + 1) * 15;
  }

  public int getWidth () {
    return 30;
  }

  public boolean isEmpty () {
    return stack.isEmpty ();
  }

  public final void clear () {
    stack.clear ();
  }

  /**
   * draw the stack
   */
  public final void drawStack (Graphics2D g2) {
    int xOff = 0;
    int yOff = 0;
    int maxX = xOff + getWidth ();
    int maxY = yOff + getHeight ();

    g2.setColor (Color.lightGray);
    g2.fillRect (xOff, yOff + 15, maxX - xOff + 1, maxY - (yOff + 15) + 1);

    g2.setColor (Color.black);
    g2.drawLine (xOff, yOff + 15, xOff, maxY);
    g2.drawLine (maxX, yOff + 15, maxX, maxY);

    // Draws size+1 horizontal lines, the first at y=15 and the last at the full height, so each
    // entry has a closed cell.
    for (int s = 1; s <= stack.size () + 1; s++) {
      g2.drawLine (xOff, yOff + s * 15, maxX, yOff + s * 15);
    }

    for (int l = 0; l < stack.size (); l++) {
      Object thisOne = stack.get (l);
      // Entry 0, the bottom of the stack, is drawn lowest: with three entries it gets y offset 45
      // and the top entry 15, each with item height 11.
      drawItem (g2, thisOne, xOff, yOff + (stack.size () - l) * 15, Math.min (15, 15) - 4, 15);
    }
    drawPointer (g2, xOff, yOff);
  }

  protected abstract void drawItem (Graphics2D g2, Object item, int tx, int ty, int singleHeight, int leftip);

  protected void drawPointer (Graphics2D g2, int xOff, int yOff) {
    int left = xOff;
    // The arrows sit at 40% and 60% of the width: with width 30, a downward arrow at x=12 and an
    // upward arrow at x=18, both spanning y 0 to 13.
    xOff += (0.4 * getWidth ());
    g2.drawLine (xOff, yOff, xOff, yOff + 13);
    g2.drawLine (xOff, yOff + 13, xOff - 4, yOff + 9);
    g2.drawLine (xOff, yOff + 13, xOff + 4, yOff + 9);
    xOff = (int) (left + 0.6 * getWidth ());
    g2.drawLine (xOff, yOff, xOff, yOff + 13);
    g2.drawLine (xOff, yOff, xOff - 4, yOff + 4);
    g2.drawLine (xOff, yOff, xOff + 4, yOff + 4);
  }

}
