/*
 * Tracks the bounding box of the current stroke's points and stores it on the stroke under NAME.
 * newStroke must come before update, because update writes into curArea. Width and height can also
 * be read as fractions of the viewport size captured when the stroke began.
 */
package de.telnetec.strokes.distiller;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;

/**
 * Gathers information about the total area covered by
 * the stroke.
 */
public class AreaD extends AbstractDistiller {

  public class Data {
    /**
     * The extremes start inverted so the first point sets both the minimum and the maximum on each
     * axis.
     */
    private int min_x = Integer.MAX_VALUE;
    private int min_y = Integer.MAX_VALUE;
    private int max_x = Integer.MIN_VALUE;
    private int max_y = Integer.MIN_VALUE;

    private int windowW;

      private int windowH;

      public int getMinX() {
          return min_x;
      }

      public int getMinY() {
          return min_y;
      }

    public int getMaxX() {
      return max_x;
    }

    public int getMaxY() {
      return max_y;
    }

    public int area() {
      return (max_x - min_x) * (max_y - min_y);
    }

    public int width() {
        return max_x - min_x;
    }

      public int height() {
          return max_y - min_y;
      }

      /**
       * Example: points (10,5) and (40,25) give width 30, height 20 and area 600; with a
       * 300-pixel-wide viewport this returns 0.1.
       */
      public double percentWidthCovered() {
        return (double)width()/windowW;
      }

      public double percentHeightCovered() {
          return (double)height()/windowH;
      }

  }

  private Data curArea;
  public static final String NAME = "Area";

  public void update(StrokePt pt) {
    int x = pt.getX();
    if (x < curArea.min_x) curArea.min_x = x;
    if (x > curArea.max_x) curArea.max_x = x;
    int y = pt.getY();
    if (y < curArea.min_y) curArea.min_y = y;
    if (y > curArea.max_y) curArea.max_y = y;
  }

  public void newStroke(Stroke stroke) {
    curArea = new Data();
    stroke.addDistilled(NAME, curArea);
      curArea.windowW = stroke.getViewPort().getWidth();
      curArea.windowH = stroke.getViewPort().getHeight();
  }

  public String getName() {
    return NAME;
  }
  
  public static Data getData( Stroke stroke ) {
    return (Data)stroke.getDistilled(NAME);
  }
}
