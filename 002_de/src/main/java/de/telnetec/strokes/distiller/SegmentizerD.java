package de.telnetec.strokes.distiller;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;

import org.apache.log4j.Logger;

/**
 * Splits a stroke, point by point, into alternating point clusters (stretches shorter than 25 px)
 * and straight line runs, and records them in a Segments object.
 */
public class SegmentizerD extends AbstractDistiller {

  private static final Logger cat =
   Logger.getLogger(
     "de.telnetec.strokes.distiller.SegmentizerD"
   );

  public static final String NAME = "Segments";

  public String getName() {
    return NAME;
  }

  /**
   * minimum length of a line (squared) in pixels, 625 = 25 * 25.
   */

  private static final int MIN_LINE_DIST_SQ = 625;

  private Stroke stroke;

  private Segments curData;

  private boolean lineRunning;

  private int lineStart;
  private int curIdx;

  // point grid-related data

  private int pointMaxX;
  private int pointMaxY;
  private int pointMinX;
  private int pointMinY;

  // line-related data

  private double maxDistFromLineSq;
  /**
   * maxDistFromLineSq adds up over every checkLinear call and only initLineData clears it, on a
   * new stroke or after a line is committed; each checkLinear call recounts zigzags.
   */
  private int zigzags;

  public void newStroke(Stroke nw) {
    stroke = nw;

    curData = new Segments();
    stroke.addDistilled(NAME, curData);

    // Starts at -1 so the first update processes index 0.
    curIdx = -1;
    lineStart = 0;
    lineRunning = false;
    initPointData();
    initLineData();
  }

  private void initLineData() {
    maxDistFromLineSq = Double.NEGATIVE_INFINITY;
    zigzags = 0;
  }

  private void initPointData() {
    pointMaxX = Integer.MIN_VALUE;
    pointMaxY = Integer.MIN_VALUE;
    pointMinX = Integer.MAX_VALUE;
    pointMinY = Integer.MAX_VALUE;
  }

  public void update(StrokePt s) {
    curIdx ++;
    if (lineRunning) {
      lineUpdate(s);
    }
    else {
      ptUpdate(s);
    }
  }

  private void lineUpdate(StrokePt s) {

    final StrokePt first = stroke.getPt(lineStart);

    // check if still linear
    if (!checkLinear(first, s)) {
      curData.commitLine();
      initLineData();
      lineRunning = false;
      // The previous point was the last one still on the line, so it starts the next cluster, and
      // the new point is handled again in point mode.
      lineStart = curIdx - 1;
      ptUpdate(s);
    }
    else {
      // The deviation is scaled by the length up to the current point, which the direction below
      // uses as well.
      double maxDist = scaleMaxDist(
        stroke.getPt(lineStart),
        s
      );
      
      int dx = s.getX() - first.getX();
      int dy = s.getY() - first.getY();
      
      final double len = Math.sqrt(dx * dx + dy * dy);
      
      // Unit vector pointing back from the current point to the line start; dx = 30, dy = 40 give
      // len 50, westward -0.6 and northward -0.8.
      final double westward = - (dx / len);
      final double northward = - (dy / len);
      
      if(cat.isDebugEnabled()) cat.debug(
        "westward = " + westward + "; northward = " + northward
      );
      
      curData.setCurLine(
        lineStart, curIdx,
        maxDist, westward, northward, zigzags
      );
    }

  }

  /**
   * Ratio of the largest perpendicular deviation to the chord length; maxDistFromLineSq 16 and len
   * 40 give 0.1.
   */
  private double scaleMaxDist(StrokePt first, StrokePt last) {
    double len = Math.sqrt(first.distSquared(last));
    double ret = Math.sqrt(maxDistFromLineSq) / len;

    if (cat.isDebugEnabled()) cat.debug(
     "len = " + len
     + "; maxDistFromLineSq = " 
     + maxDistFromLineSq
     + "; ret = " + ret
    );

    return ret;
  }


  private void ptUpdate(StrokePt s) {

    // Below 25 px from the cluster start the stroke still counts as a point, and only its bounding
    // box grows.
    if (distSq(lineStart, curIdx) < MIN_LINE_DIST_SQ) {
      updatePointBounds(s);
      curData.setCurPointDim(
        pointMinX, pointMaxX, pointMinY, pointMaxY
      );
    }
    else {
      // reset point dimensions and rebuild them from lineStart on
      initPointData();

      updatePointBounds(stroke.getPt(lineStart));

      // checkLinear loops from the lineStart field, so advancing it both moves the start and
      // shortens the checked range; each dropped point joins the cluster bounds.
      while (!checkLinear(stroke.getPt(lineStart), s)
        && lineStart < curIdx) {
        lineStart ++;
        updatePointBounds(stroke.getPt(lineStart));
      }

      curData.setCurPointDim(
        pointMinX, pointMaxX, pointMinY, pointMaxY
      );

      // The cluster closes and a line begins only if the rest is still 25 px or longer; lineUpdate
      // then records the line through the current point.
      if (distSq(lineStart, curIdx) >= MIN_LINE_DIST_SQ) {
        lineRunning = true;
        curData.commitPoint();
        initPointData();
        lineUpdate(s);
      }

    }
  }

  private void updatePointBounds(StrokePt pt) {
    int x = pt.getX();

    if (x > pointMaxX) pointMaxX = x;
    if (x < pointMinX) pointMinX = x;

    int y = pt.getY();

    if (y > pointMaxY) pointMaxY = y;
    if (y < pointMinY) pointMinY = y;

    if (cat.isDebugEnabled()) cat.debug(
      "pointMinX = " + pointMinX
      + "; pointMaxX = "
      + pointMaxX
      + "; pointMinY = "
      + pointMinY
      + "; pointMaxY = "
      + pointMaxY
    );
  }

  private double distSq(int idx1, int idx2) {
    return stroke.getPt(idx1).distSquared(stroke.getPt(idx2));
  }

  /**
   * True when no point from lineStart+1 to curIdx projects behind its predecessor, or behind
   * first, along the first-to-last direction. Even when it returns false, it still recounts zigzags
   * and raises maxDistFromLineSq. first must be the point at lineStart.
   */
  private boolean checkLinear(StrokePt first, StrokePt last) {

    // direction
    final double dX = last.getX() - first.getX();
    final double dY = last.getY() - first.getY();

    // normalize
    final double len = Math.sqrt(dX * dX + dY * dY);
    final double dXNorm = dX / len;
    final double dYNorm = dY / len;

    double lastDist = 0;

    // cross product of the previous point with the line direction,
    // used to count zig zags
    double lastCross = Double.NaN;
    zigzags = 0;

    // initialize flag that determines if all points are
    // increasing wrt their projection onto dXNorm, dYNorm
    boolean increasing = true;

    for (int i = lineStart + 1; i <= curIdx; i ++ ) {
      StrokePt spt = stroke.getPt(i);

      // direction from start to current point
      final double diffX = spt.getX() - first.getX();
      final double diffY = spt.getY() - first.getY();

      // length of projection down to line set up by first and last
      final double curProjDist = dXNorm * diffX + dYNorm * diffY;

      increasing &= curProjDist >= lastDist;

      // find out zig-zaggedness:
      // if the current point lies on the other side of the line
      // than the previous one, increase zigzags count.

      final double crossprod = dXNorm * diffY - dYNorm * diffX;

      // A point exactly on the line sets lastCross to 0, so a crossing through that point is not
      // counted.
      if (!Double.isNaN(lastCross)
        && (lastCross > 0 && crossprod < 0
          || lastCross < 0 && crossprod > 0)) {
        zigzags ++;
      }

      lastCross = crossprod;

      // squared distance of the current point from the line
      final double curDistSq =
        diffX * diffX +
        diffY * diffY - curProjDist * curProjDist;

      if (cat.isDebugEnabled()) cat.debug(
        "curProjDist = " + curProjDist + "; curDistSq = " 
        + curDistSq
      );

      // add current max distance if it's larger than the known max
      if (curDistSq > maxDistFromLineSq)   maxDistFromLineSq = curDistSq;

      lastDist = curProjDist;
    }

    return increasing;
  }

  public static Segments getSegments(Stroke s) {
    return (Segments) s.getDistilled(NAME);
  }

}
