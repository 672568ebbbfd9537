/*
 * Keeps and draws a circular menu: the first item sits in the centre and the others fill equal
 * sectors around it. Pointer positions are turned into a selected index: 0 for the centre, -1 for
 * outside the menu, and 1 to n for the sectors. setItems derives the sector geometry, and
 * setCenter fixes the point that handleMouse measures from and that text is drawn around. draw
 * paints the disc, spokes and items with the selected sector in red, and listeners hear about each
 * index change.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.controls.FontConfig;
import de.telnetec.ports.View;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

class PieMenu
{
  /**
   * Starts at 0 after setItems; only handleMouse changes it.
   */
  private int selectedIndex;
  private int sectorCount;
  private double sectorAngle;
  private double startAngle;
  private MenuItem[] items;
  private int centerX;
  private int centerY;
  /**
   * Listeners are notified in the order they were added.
   */
  private Vector listeners = new Vector(3);

  public PieMenu(MenuItem[] items)
  {
    setItems(items);
  }

  private static final Color discColor = new Color(0,0,0,150);
  private static final Color outlineColor = new Color(0,0,0,130);
  private static final Color ringColor = new Color(170, 170, 170, 170);
  private static final Color normalSectorColor = Color.white;
  private static final Color selectedSectorColor = Color.red;

  public void draw(View c, Graphics g, int cx, int cy)
  {
    g.setColor(discColor);
    g.fillOval(cx - 120, cy - 120, 240, 240);
    g.setColor(outlineColor);
    g.drawOval(cx - 120, cy - 120, 240, 240);

    g.setColor(Color.black);

    g.setFont(FontConfig.labelFont);
    FontMetrics fm = FontConfig.labelFontMetrics;
    String label = items[0].getLabel();
    // The centre label is placed at the setCenter point, not at cx, cy. Half the ascent is added
    // to roughly centre it vertically.
    g.drawString(label, centerX - fm.stringWidth(label) / 2, centerY + fm.getAscent() / 2);

    g.setColor(ringColor);
    g.drawOval(cx - 40, cy - 40, 80, 80);

    double angle = startAngle;
    // Spokes run from radius 40 to 80 along the sector borders. Screen y is cy minus the maths y,
    // so angles grow counter-clockwise on screen.
    for (int i = 0; i < sectorCount; i++)
    {
      Point p0 = Geometry.polarPoint(angle, 40);
      Point p1 = Geometry.polarPoint(angle, 80);
      g.drawLine(p0.x + cx, cy - p0.y, p1.x + cx, cy - p1.y);
      angle += sectorAngle;
    }

    // Items start at π/2, the middle of sector 1, which lines up with the borders drawn from
    // startAngle.
    angle = Math.PI / 2;
    for (int i = 0; i < sectorCount; i++)
    {
      // Loop index i draws items[i + 1], so it is red when selectedIndex is i + 1; with 0 or -1 no
      // sector is red.
      g.setColor(i == selectedIndex - 1 ? selectedSectorColor : normalSectorColor);
      drawItem(c, g, i + 1, angle);
      angle += sectorAngle;
    }
    g.setFont(FontConfig.defaultFont);
  }

  private void drawItem(View c, Graphics g, int i, double angle)
  {
    MenuItem mi = items[i];
    Point p = Geometry.polarPoint(angle, 48);

    // Images and plain labels are anchored at radius 48, with the side of their box facing the
    // centre. Text renderers get radius 64 and the sector width to spread across.
    MenuItemRenderer r = mi.getRenderer();
    if (r != null)
    {
      if (r.usesImage())
      {
        Dimension d = r.preferredSize();
        Point p2 = Geometry.edgePoint(d.width, d.height, angle);
        r.drawOverlay(c, g, p.x - p2.x + centerX, centerY - (p.y - p2.y));
      } else
      {
        r.drawText(g, angle, 64, sectorAngle, centerX, centerY);
      }
    } else
    {
      String label = mi.getLabel();
      Point p2 = Geometry.edgePoint(g.getFontMetrics().stringWidth(label),
				    g.getFontMetrics().getAscent(),
				    angle);
      g.drawString(label, p.x - p2.x + centerX, centerY - (p.y - p2.y));
    }
  }

  public void setItems(MenuItem[] items)
  {
    this.items = items;
    // items[0] is the centre entry, so it gets no sector.
    sectorCount = this.items.length - 1;
    sectorAngle = 2 * Math.PI / sectorCount;
    // This is π/2 minus half a sector, so sector 1 is centred straight up. With 8 sectors it is
    // 3π/8 and each sector spans π/4.
    startAngle = Math.PI * (sectorCount - 2) / (2 * sectorCount);
    selectedIndex = 0;
  }

  public void addListener(SelectionListener listener)
  {
    listeners.addElement(listener);
  }

  void setCenter(int x, int y)
  {
    centerX = x;
    centerY = y;
  }

  public void handleMouse(MouseEvent e)
  {
    int newSelectedIndex = selectedIndex;
    int dx = e.getX() - centerX;
    int dy = centerY - e.getY();
    int distanceFromCenter = Geometry.distance(dx, dy);
    // The angle is measured from startAngle. With 8 sectors, pointing straight up gives π/2 - 3π/8
    // = π/8, and (int)(π/8 / π/4) + 1 = 1.
    double angle = Geometry.angleFrom(dx, dy, startAngle);

    // entering and leaving the center (0) and the outer region (-1)
    // use different distance thresholds

    if (selectedIndex == 0)
    {
      // Leaving the centre needs more than 43 pixels, while returning needs less than 37. A
      // pointer at 40 pixels therefore keeps whatever it had.
      if (distanceFromCenter > 40 + 3)
      {
	newSelectedIndex = (int) (angle / sectorAngle) + 1;
      }
    } else if (selectedIndex == -1)
    {
      // Re-entering from outside needs less than 129 pixels, while leaving needs more than 135.
      if (distanceFromCenter < 80 + 49)
      {
	newSelectedIndex = (int) (angle / sectorAngle) + 1;
      }
    } else if (distanceFromCenter < 40 - 3)
    {
      newSelectedIndex = 0;
    } else if (distanceFromCenter > 80 + 55)
    {
      newSelectedIndex = -1;
    } else
    {
      newSelectedIndex = (int) (angle / sectorAngle) + 1;
    }

    // Listeners get (new, old) only on a real change, and they are called before the field takes
    // the new value.
    if (newSelectedIndex != selectedIndex)
    {
      Enumeration e2 = listeners.elements();
      while (e2.hasMoreElements())
      {
	((SelectionListener) e2.nextElement())
	 .selectionChanged(newSelectedIndex, selectedIndex);
      }
    }
    selectedIndex = newSelectedIndex;
  }
}
