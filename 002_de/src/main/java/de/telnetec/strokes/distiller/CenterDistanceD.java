/*
 * Keeps a length-weighted centroid of the stroke's segments. After each point it rescans every
 * stored point to record the minimum, maximum and mean squared distance from that centroid.
 * Results live in a Center object attached under NAME, which RotDirD and PolarCoordD read.
 * newStroke resets the running sums and must come before update.
 */
package de.telnetec.strokes.distiller;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;

/**
 * Calculates the center of the stroke, defined as the
 * centroid of the stroke-segments composing it.  Of course,
 * if the stroke is made of only one point, the center
 * is defined as the point.
 *
 */
public class CenterDistanceD extends AbstractDistiller {

  public static final String NAME="Center";
  private Center curCenter;
  private Stroke stroke;
  private StrokePt lastPt;
  private int curSumX;
  private int curSumY;
  private double curNum = 0;

  public CenterDistanceD() {
  }

  public String getName() {
    return NAME;
  }

  public void newStroke(Stroke stroke) {
    this.stroke = stroke;
    curCenter = new Center();
    stroke.addDistilled(NAME, curCenter);
    curSumX = 0;
    curSumY = 0;
    curNum = 0;
    lastPt = null;
  }

  private void calculateCenter(StrokePt pt) {
    if (lastPt != null) {
      // Repeated points are skipped, so no zero-length segment is added.
      if (pt.getX() == lastPt.getX() && pt.getY() == lastPt.getY()) {
        return;
      }
      // Each segment adds its midpoint weighted by its length: summing (x1+x2)*l and dividing by
      // the sum of 2*l gives the weighted mean. For a single segment (0,0)-(4,0), sumX is 16 and
      // curNum is 8, giving posX 2. The compound multiplications truncate each term to int.
      double l = Math.sqrt(pt.distSquared(lastPt));
      int midX = pt.getX() + lastPt.getX();
      midX *= l;
      curSumX += midX;
      int midY = pt.getY() + lastPt.getY();
      midY *= l;
      curSumY += midY;
      curNum += 2*l;
      curCenter.posX = (int)(curSumX / curNum);
      curCenter.posY = (int)(curSumY / curNum); 
      lastPt = pt;
    } else {
      lastPt = pt;
      curCenter.posX = pt.getX();
      curCenter.posY = pt.getY();
    }
  }

  public void update(StrokePt pt) {
    calculateCenter(pt);
    double minDist = Double.POSITIVE_INFINITY;
    double maxDist = Double.NEGATIVE_INFINITY;
    double sumDist = 0;
    for (int i = 0; i < stroke.size(); i++) {
      StrokePt spt = stroke.getPt(i);
      double distSquared = spt.distSquared(curCenter.posX, curCenter.posY);
      if (distSquared > maxDist)
          maxDist = distSquared;
      if (distSquared < minDist)
          minDist = distSquared;
      sumDist += distSquared;
    }
    curCenter.minDistSquared = minDist;
    curCenter.maxDistSquared = maxDist;
    curCenter.avgDistSquared = sumDist / stroke.size();
  }

  public static Center getCenter(Stroke stroke) {
    return (Center)stroke.getDistilled(NAME);
  }

  public class Center {
      public int posX, posY;
      public double maxDistSquared, minDistSquared, avgDistSquared;
  }
}
