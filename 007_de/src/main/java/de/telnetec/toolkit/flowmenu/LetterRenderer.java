/*
 * Draws a letter group's label as separate letters fanned around the circle rather than as one
 * string. It reports no image, so the pie menu calls drawText for it, and each letter follows the
 * panel's shift state.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.View;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

class LetterRenderer implements MenuItemRenderer
{
  final MenuItem item;
  final QuikWritingPanel panel;

  LetterRenderer(QuikWritingPanel p, MenuItem i)
  {
    panel = p;
    item = i;
  }

  public Dimension preferredSize()
  {
    return null;
  }

  public void drawOverlay(View c, Graphics g, int centerX, int centerY)
  {
  }

  public boolean usesImage()
  {
    return false;
  }

  public void drawText(Graphics g, double angle, int radius, double sectorAngle, int centerX, int centerY)
  {
    // the letters of the label are spread over 90% of the sector
    double tangle = angle - item.getLabel().length() / 2 * (sectorAngle * 0.9 / item.getLabel().length());
    // Each step is 90% of the sector divided by the letter count. With 5 letters and a π/4 sector
    // that is about 0.141 rad, and the first letter starts 2 steps (5 / 2 rounds down) before the
    // centre angle.
    for (int i = 0; i < item.getLabel().length(); i++)
    {
      String letter = "" + item.getLabel().charAt(i);
      if (panel.shiftOn)
         letter = letter.toUpperCase();
      Point p2 = Geometry.edgePoint(g.getFontMetrics().stringWidth(letter),
                                    g.getFontMetrics().getAscent(), tangle);
      Point polar = Geometry.polarPoint(tangle, radius);
      // edgePoint shifts the letter box so that its side facing the centre sits on the radius;
      // subtracting the maths y turns it into screen y.
      g.drawString(letter, polar.x - p2.x + centerX, centerY - (polar.y - p2.y));
      tangle += sectorAngle * 0.9 / item.getLabel().length();
    }
  }
}
