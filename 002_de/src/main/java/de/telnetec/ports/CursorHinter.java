/*
 * Draws a fixed arrow-shaped cursor, a black filled polygon with a white outline, over a viewport
 * after it has been painted, and keeps both polygons at the last position passed to moveTo.
 */
package de.telnetec.ports;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

import org.apache.log4j.Logger;

public class CursorHinter implements Hinter
{
 static Logger cat = Logger.getLogger ("de.telnetec.ports.CursorHinter");

  Point cursorPosition=new Point();
  Polygon cursorPoly;
  Polygon randPoly;
  {
    cursorPoly=new Polygon(new int[] {0,0,4,8,10, 6,11,0},
                       new int[] {0,15,11,19,19,10,10,0},8);
    randPoly=new Polygon(new int[] {0,0,4,8,10, 6,11,0},
                       new int[] {0,15,11,19,19,10,10,-1},8);
  }

  public void drawPreHint(Graphics2D g,ViewPort p)
  {
  }

  public void drawPostHint(Graphics2D g,ViewPort p) {
    g.setColor(Color.black);

    g.fillPolygon(cursorPoly);

    g.setColor(Color.white);
    g.drawPolygon(randPoly);
  }

  /**
   * Polygon.translate shifts relative to the current place, so the code applies the difference
   * from the stored position and then stores the new one.
   */
  public void moveTo(int x, int y)
  {
    int deltax=x-cursorPosition.x;
    int deltay=y-cursorPosition.y;
    cursorPosition.move(x,y);
    cursorPoly.translate(deltax,deltay);
    randPoly.translate(deltax,deltay);
  }

	}
