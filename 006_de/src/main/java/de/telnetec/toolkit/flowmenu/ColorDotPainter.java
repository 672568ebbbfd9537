/*
 * Item renderer that draws a filled 20-pixel circle in one color from the view background's color
 * array, for color-choice slots; its size never changes and it draws nothing extra.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.ViewPort;

import java.awt.Dimension;
import java.awt.Graphics;

final class ColorDotPainter
  implements ItemRenderer
{
  private Dimension size = new Dimension(20, 20);
  private int colorIndex;

  public ColorDotPainter(FlowMenuInspector inspector, int index)
  {
    this.colorIndex = index;
  }

  @Override
  public final void paint(ViewPort view, Graphics g, int x, int y)
  {
    g.setColor(view.background.colors[this.colorIndex]);
    // The dot is drawn above the given y, so y acts as the bottom edge of the 20x20 box.
    g.fillOval(x, y - 20, 20, 20);
  }

  @Override
  public final Dimension getSize()
  {
    return this.size;
  }

  @Override
  public final void paintExtra(Graphics g, double a, int r, double t, int x, int y)
  {
  }

  @Override
  public final boolean isFixed() {
    return true;
  }
}
