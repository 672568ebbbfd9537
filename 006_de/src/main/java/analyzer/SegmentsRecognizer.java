/*
 * Turns a polyline stroke into a chain of bouncing line segments. getScore accepts the stroke only
 * when the largest segment distance is at most 0.3, every point box is at most 20 wide and high,
 * and at least one segment exists; it then scores 90 instead of the 100 used by the other
 * recognizers here. apply asks PolyLine for split points, creates or reuses a geometric point per
 * split, and links consecutive points by lines that each carry a Bouncer. It adds all new elements
 * to the construction in one call before marking an undo step.
 */
package analyzer;

import de.telnetec.Application;
import de.telnetec.animations.Bouncer;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeContext;
import de.telnetec.strokes.StrokeType;
import de.telnetec.toolkit.DrawUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * recognizes a polyline whose segments stay close to straight lines and whose
 * point boxes are small; each segment between the split points becomes a line
 * with a {@link Bouncer Bouncer} callback.
 */
public final class SegmentsRecognizer extends AbstractStrokeAnalyzer {

  private static final Logger log =
          Logger
              .getLogger("de.telnetec.strokes.physanalyzer.SegmentsA");

  private static int maxPoints = 20;

  private static double maxOffset = 0.3;

  @Override
  public int getScore() {
    StrokeContext ctxt = stroke.getContext();
    StrokeSegments segs = TwoPointStroke.segmentsOf(ctxt);
    if (segs.getMaxDistance() > maxOffset) {
      if (log.isDebugEnabled()) {
        log.debug("line off too far: " + segs.getMaxDistance());
      }
      return 0;
    }
    if (segs.getMaxBoxHeight() > maxPoints || segs.getMaxBoxWidth() > maxPoints) {
      if (log.isDebugEnabled()) {
        log.debug("point dim too high: "
            + +segs.getMaxBoxHeight() + "; " + segs.getMaxBoxWidth());
      }
      return 0;
    }
    if (segs.getSegmentCount() <= 0) {
      return 0;
    }
    return 90;
  }

  @Override
  public void drawIcon(final Graphics2D g2, final int x, final int y,
      final int w, final int h) {
    g2.setColor(Color.black);
    // Holds three corners as x, y pairs; the loop runs for i = 0 and 2, drawing two connected
    // strokes from the first to the second and from the second to the third corner.
    int[] lcoords = {x + 6, 7, x + 45 - 5, 9, x + 22 + 1, 29};
    for (int i = 0; i < 4; i += 2) {
      DrawUtil.drawLine(
          g2,
          lcoords[i],
          lcoords[i + 1],
          lcoords[i + 2],
          lcoords[i + 3],
          2.0f,
          false,
          0.0,
          0,
          false,
          DrawUtil.defaultMode);
    }
  }

  @Override
  public void apply(final Dispatcher disp, final ViewPort ctrl) {
    StrokeContext ctxt = stroke.getContext();
    StrokeSegments segs = TwoPointStroke.segmentsOf(ctxt);
    int[][] splitPoints = PolyLine.splitPoints(segs, ctxt, 225);
    Vector els = new Vector();

    // create the points in the order defined by splitPoints;
    // those which are defined by others are referenced instead
    PGPoint[] points = new PGPoint[splitPoints.length];
    for (int p = 0; p < splitPoints.length; p++) {
      // A row of -1 and k reuses point k instead of creating one, so that point is not added to
      // els twice; k has to name an earlier row, otherwise the slot copied is still null.
      if (splitPoints[p][0] == -1) {
        points[p] = points[splitPoints[p][1]];
      } else {
        points[p] =
            pointAt(ctrl, disp, splitPoints[p][0], splitPoints[p][1]);
        els.add(points[p]);
        points[p].style.pointSize = 3;
        points[p].style.setMode(1);
      }
    }

    // create a segment with a bouncer callback between consecutive points
    for (int p = 0; p < points.length - 1; p++) {
      // n points give n - 1 lines; rows A, B, C, then -1 referring to 0, give points A, B, C, A
      // and so the closed triangle AB, BC, CA.
      PGSegment line = segment(disp, points[p], points[p + 1]);
      line.style.lineType = 2;

      Bouncer b = new Bouncer();
      b.init(disp);
      line.attach(b);
      b.segment = line;
      b.start = points[p];
      b.end = points[p + 1];
      b.walls = disp.animator.walls;

      line.style.lineWidth = 2;
      line.style.setMode(1);
      disp.animator.register(b, 4);
      els.add(line);
    }
    disp.construction.addAll(els);
    // mark the undo manager
    disp.undoManager.mark(null);
    Application.dispatcher.closeWindowsOf(disp);
  }

  private StrokeType[] strokeTypes = {new TwoPointStroke()};

  @Override
  public StrokeType[] getStrokes() {
    return strokeTypes;
  }

  @Override
  public int getTypeId() {
    return 141;
  }
}
