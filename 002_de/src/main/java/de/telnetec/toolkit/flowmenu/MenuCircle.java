package de.telnetec.toolkit.flowmenu;

import de.telnetec.controls.FontData;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Displays a flow menu as a circle divided into sectors around a central
 * item.
 *
 * The first entry of the array of menu items is the central item; the
 * remaining entries are placed in the sectors, starting at the top and
 * following increasing angles.
 */
class MenuCircle {

  // radius of main circle
  public static final int RADIUS = 40;

  // radius of circle surrounding main circle
  public static final int OVERLAY_RADIUS = RADIUS * 3;

  /**
   * RAD_OFFSET is 3, so the cursor leaves the center beyond radius 43 but re-enters it only inside
   * 37. It enters the outside beyond 135 and leaves it only inside 129. These gaps keep a cursor
   * resting on a boundary from switching regions on every small move.
   */
  private static final int RAD_OFFSET = OVERLAY_RADIUS/40;
  public static final int RADIUS_LEAVE = RADIUS + RAD_OFFSET;
  public static final int RADIUS_ENTER = RADIUS - RAD_OFFSET;
  public static final int RADIUS_OUTSIDE = 132;
  public static final int RADIUS_OUTSIDE_LEAVE = RADIUS_OUTSIDE + RAD_OFFSET;
  public static final int RADIUS_OUTSIDE_ENTER = RADIUS_OUTSIDE - RAD_OFFSET;

  private int region; // CENTER, OUTSIDE or the 1-based sector index

  public static final int CENTER = 0;

  public static final int OUTSIDE = -1;

  private int nSectors;
  private double sectorLen;
  private double angleOffset;

  private FlowMenuItem[] entries;

  private int centerX, centerY;

  private Vector listeners = new Vector(3);

  private static final Color OVERLAY_COLOR = new Color(0, 0, 0, 150);
  private static final Color OVERLAY_OUTLINE_COLOR = new Color(0, 0, 0, 130);
  private static final Color CIRCLE_COLOR = new Color(170, 170, 170, 170);
  private static final Color TEXT_COLOR = Color.white;
  private static final Color TEXT_HIGHLIGHT_COLOR = Color.red;


  /**
   * Constructor.
   * @param entries The items that should be displayed.
   */
  public MenuCircle(FlowMenuItem[] entries) {
    setEntries(entries);
  }


  /**
   * Paints the menu in a circular display.
   */
  public void drawMenu(ViewPort port, Graphics g, int x, int y) {
    g.setColor(OVERLAY_COLOR);
    g.fillOval(x - OVERLAY_RADIUS, y - OVERLAY_RADIUS, 2 * OVERLAY_RADIUS,
	       2 * OVERLAY_RADIUS);
    g.setColor(OVERLAY_OUTLINE_COLOR);
    g.drawOval(x - OVERLAY_RADIUS, y - OVERLAY_RADIUS, 2 * OVERLAY_RADIUS,
               2 * OVERLAY_RADIUS);

    g.setColor(Color.black);
    g.setFont(FontData.flowMenuFont);
    FontMetrics fm = FontData.flowMenuFM;
    String title = entries[0].getLabel();
    // The title is placed from centerX and centerY, while the circles use x and y. Both stay
    // aligned only when drawMenu gets the point set in initMenuCircle.
    g.drawString(title,
                 centerX - fm.stringWidth(title)/2,
                 centerY + fm.getAscent()/2);

    g.setColor(CIRCLE_COLOR);
    g.drawOval(x - RADIUS, y - RADIUS, 2 * RADIUS, 2 * RADIUS);

    // Spokes start at angleOffset, the sector boundaries. Labels below start at PI/2, the middle
    // of sector 1. Both step by sectorLen.
    double theta = angleOffset;

    for(int i = 0 ; i < nSectors ; i++) {
      Point p1 = PolarConversion.fromPolar(theta, RADIUS);
      Point p2 = PolarConversion.fromPolar(theta, 2 * RADIUS);
      // Screen y grows downward, so the polar y is subtracted from the center.
      g.drawLine(p1.x + x, y - p1.y, p2.x + x, y - p2.y);
      theta += sectorLen;
    }

    double labelTheta = Math.PI/2;
    for(int i = 0 ; i < nSectors ; i++) {
      // region is 1-based, so loop index i matches region i + 1. CENTER and OUTSIDE highlight no
      // label.
      g.setColor(i == region - 1 ? TEXT_HIGHLIGHT_COLOR : TEXT_COLOR);
      drawEntry(port, g, i + 1, labelTheta);
      labelTheta += sectorLen;
    }

    g.setFont(FontData.labelfont);
  }


  /**
   * Draws entries[i], i being the 1-based sector, with its middle at angle theta.
   */
  private void drawEntry(ViewPort port, Graphics g, int i, double theta) {
    FlowMenuItem item = entries[i];
    // Labels are anchored on a circle of radius 48, just past the ring at RADIUS. Non-box views
    // get radius 64 instead.
    Point sectorRef = PolarConversion.fromPolar(theta, 48);
    FlowMenuView fmd = item.getDisplay();
    if(fmd != null) {
      if(fmd.boxLike()) {
        Dimension d = fmd.getBoundingBoxSize();
        // boxRef is the point of the box that faces the center, so the box grows outward from
        // sectorRef in every direction.
        Point boxRef = PolarConversion.getReferencePointForBox(d.width, d.height,
                                                               theta);
        fmd.display(port, g,
                    sectorRef.x - boxRef.x + centerX,
                    centerY - (sectorRef.y - boxRef.y));
      } else {
        fmd.display(g, theta, 64, sectorLen,
                    centerX, centerY);
      }
    } else {
      String s = item.getLabel();
      int w = g.getFontMetrics().stringWidth(s);
      int h = g.getFontMetrics().getAscent();
      Point boxRef = PolarConversion.getReferencePointForBox(w, h, theta);
      g.drawString(s,
                   sectorRef.x - boxRef.x + centerX,
                   centerY - (sectorRef.y - boxRef.y));
    }
  }

  /**
   * Sets the items that should be displayed.  Does not change the displayed
   * menu.
   * @param entries The menu items.
   */
  public void setEntries(FlowMenuItem[] entries) {
    this.entries = entries;

    // Divides the full circle (2 pi radians) by the number of menu items
    // to give the angle (in radians) of the slice of the circle for each
    // menu item.
    nSectors = this.entries.length - 1;
    // entries[0] is the center item, so at least two entries are needed for nSectors to be
    // positive. The offset below works out to PI/2 - sectorLen/2, which centers sector 1 on the
    // top. For example, with 8 sectors sectorLen is PI/4 and the offset is 3PI/8.
    sectorLen = 2 * Math.PI / nSectors;

    // offset is needed to divide off the frame-declaring circle into two
    // equal pie sections (top, bottom).
    //
    // What this amounts to:
    // if there are two menu segments (one top, one bottom), then we want
    // theta at the top to be the positive Y axis and for the bottom to be
    // the negative Y axis.
    angleOffset = Math.PI * (nSectors-2)/(nSectors * 2);
    // A new set of entries starts with the cursor counted as in the center.
    region = CENTER;
  }

  /**
   * Adds a listener.
   */
  public void addMenuCircleListener(MenuCircleListener flowMenuListener) {
    listeners.addElement(flowMenuListener);
  }

  /**
   * Initializes the position of the menu.
   */
  void initMenuCircle(int x, int y) {
    centerX = x;
    centerY = y;
  }

  /**
   * Indicates that the cursor moved with the button held down.
   */
  public void mouseDragged(MouseEvent e) {
    int dx = e.getX() - centerX;
    // Flipped to y-up so the angles match those of fromPolar.
    int dy = centerY - e.getY();
    int newRho = PolarConversion.rhoFromPoint(dx, dy);
    // newTheta is 0 at the start of sector 1, so dividing by sectorLen gives the 0-based sector.
    double newTheta = PolarConversion.thetaFromPoint(dx, dy,angleOffset);
    int newRegion = region;

    if(region == CENTER) {
      // Cursor leaves the center for a sector only if it is beyond
      // RADIUS_LEAVE, but remains centered if within RADIUS_LEAVE
      if(newRho > RADIUS_LEAVE)
        newRegion = 1 + (int) (newTheta / sectorLen);
    } else if(region == OUTSIDE) {
      // Cursor will not leave the outside area until it is inside
      // RADIUS_OUTSIDE_ENTER, and then its newRegion will again reflect
      // the sector it is in
      if(newRho < RADIUS_OUTSIDE_ENTER)
        newRegion = 1 + (int) (newTheta / sectorLen);
    } else {
      // Cursor is somewhere in between
      if(newRho < RADIUS_ENTER) {
        // Cursor will be centered if inside RADIUS_ENTER
        newRegion = CENTER;
      } else if(newRho > RADIUS_OUTSIDE_LEAVE) {
        // Cursor goes outside if beyond RADIUS_OUTSIDE_LEAVE
        newRegion = OUTSIDE;
      } else {
        // Has not moved to center, and has not left the outside; therefore,
        // cursor will stay in a segment
        newRegion = 1 + (int) (newTheta / sectorLen);
      }

    }

    // Listeners get the new and the old region only on a change. They run before region is
    // updated, so region still holds the old value during the callback.
    if(newRegion != region) {
      for(Enumeration enumeration = listeners.elements();
          enumeration.hasMoreElements(); ) {
        MenuCircleListener listener =
          (MenuCircleListener) enumeration.nextElement();
        listener.regionChanged(newRegion, region);
      }
    }

    region = newRegion;
  }

  /* test of overall menu */

   public static void main(String args[]) {
     Preferences.init();
     final int nSegments = 3;
     FlowMenuItem[] items = new FlowMenuItem[nSegments + 1];
     items[0] = new FlowMenuItem("center");
     for(int i = 1; i <= nSegments; i += 1)
       items[i] = new FlowMenuItem("" + i);
     final MenuCircle circ = new MenuCircle(items);
     // The 5 pixels of margin let the overlay circle fit inside the frame.
     int d = MenuCircle.OVERLAY_RADIUS + 5;
     circ.initMenuCircle(d, d);
     Dimension dim = new Dimension(d * 2, d * 2);

     Frame f = new Frame();
     f.add(new Component() {
       public void paint(Graphics g) {
         circ.drawMenu(null, g, MenuCircle.OVERLAY_RADIUS + 5,
                            MenuCircle.OVERLAY_RADIUS + 5);
       }
       public Dimension getPreferredSize() { return dim; }
     });
     f.pack();
     f.setVisible(true);
    }

}
