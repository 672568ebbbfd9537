package de.telnetec.strokes.distiller;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;
import de.telnetec.toolkit.OS;

/**
 * Simple strokeSequence distiller.  This distiller
 * gives the percentage of the width and height of
 * the viewPort (or, should I say, the screen?) that
 * are covered by the stroke.
 *
 *
 */
public class PercentCoveredD extends AbstractDistiller {

  public static final String NAME = "%cov";
  /**
   * Fractions of the straight span between the first and the latest point, not of the bounding
   * box, so a stroke that returns near its start scores low. x and y are relative to the screen,
   * wx and wy to the view.
   */
  public class Data {
    public double xCovered, yCovered;
      public double wxCovered, wyCovered;
  }
  private final int SCREEN_W = OS.screenSize.width;
  private final int SCREEN_H = OS.screenSize.height;
  private StrokePt first;
  private Data cur;

    private int windowW;

    private int windowH;

    public String getName() {
    return NAME;
  }

  public void newStroke(Stroke nw) {
    cur = new Data();
    nw.addDistilled(NAME, cur);
    first = null;
      windowW = nw.getViewPort().getWidth();
      windowH = nw.getViewPort().getHeight();
  }

  public void update(StrokePt pt) {
    // The first point only anchors the span, so a one-point stroke keeps every fraction at 0.
    if (first == null) {
      first = pt;
    } else {
      int xCovered = Math.abs(first.getX() - pt.getX());
      int yCovered = Math.abs(first.getY() - pt.getY());
      // On a screen 1280 pixels wide, a span of 128 pixels gives 0.1.
      cur.xCovered = (double)xCovered / SCREEN_W;
      cur.yCovered = (double)yCovered / SCREEN_H;
        cur.wxCovered = ((double)xCovered / windowW);
        cur.wyCovered = ((double)yCovered / windowH);
    }
  }

  public static Data getCovered(Stroke stroke) {
    return (Data)stroke.getDistilled(NAME);
  }
}
