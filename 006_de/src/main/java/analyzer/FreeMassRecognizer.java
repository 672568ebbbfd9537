package analyzer;

import de.telnetec.Application;
import de.telnetec.algorithms.LocusPoint;
import de.telnetec.animations.Mass;
import de.telnetec.animations.TipHandler;
import de.telnetec.animations.Velocity;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeContext;
import de.telnetec.strokes.StrokePoint;
import de.telnetec.strokes.StrokeType;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

/**
 * A FreeMassRecognizer tests for a small mark followed by a stroke, which it
 * translates to a {@link Mass Mass} with a {@link Velocity Velocity} drawn as
 * a line with an arrow tip. If the mark lies on an existing velocity, the tip
 * of that velocity is moved instead.
 */
public final class FreeMassRecognizer extends AbstractStrokeAnalyzer {

  private static final Logger log =
          Logger
              .getLogger("de.telnetec.strokes.physanalyzer.FreeMassWithVelocityA");

  private StrokeType[] strokeTypes;

  /**
   * create new FreeMassRecognizer.
   */
  public FreeMassRecognizer() {
    strokeTypes = new StrokeType[] {new TwoPointStroke()};
  }

  @Override
  public int getScore() {
    StrokeContext s = stroke.getContext();

    StrokeSegments tps = TwoPointStroke.segmentsOf(s);
    if (tps.getSegmentCount() != 1) {
      return 0;
    }
    // Box 0 is the mark: its larger side must be 8 to 15, so a 12 by 5 box passes and a 16 by 2
    // box fails.
    int h = Math.max(tps.getBoxHeight(0), tps.getBoxWidth(0));
    if (h < 8 || h > 15) {
      return 0;
    }
    // Box 1 may be at most 3 on either side.
    h = Math.max(tps.getBoxHeight(1), tps.getBoxWidth(1));
    if (h > 3) {
      return 0;
    }
    return 100;
  }

  @Override
  public void drawIcon(final Graphics2D g2, final int x, final int y,
      final int w, final int h) {
    int xx = x + 22 - 5;
    g2.setColor(Color.magenta);
    g2.fillOval(xx, 12, 10, 10);
    g2.setColor(Color.black);
    g2.drawOval(xx, 12, 10, 10);
    g2.drawLine(xx + 10, 17, xx + 18, 17);
    g2.drawLine(xx + 18, 17, xx + 15, 14);
    g2.drawLine(xx + 18, 17, xx + 15, 20);
  }

  /**
   * Reused across calls; toWorld writes into it before each use.
   */
  private Vec direction = new Vec(0, 0, 0);

  @Override
  public void apply(final Dispatcher disp, final ViewPort ctrl) {
    StrokeContext s = stroke.getContext();
    StrokeSegments tps = TwoPointStroke.segmentsOf(s);
    StrokePoint beg = s.getFirst();
    StrokePoint line = s.getPoint(tps.getLineStart(0));
    // The mass sits halfway between the first stroke point and the start of segment 0; (100, 40)
    // and (110, 50) give (105, 45), halves truncated.
    int sx = (beg.getX() + line.getX()) / 2;
    int sy = (beg.getY() + line.getY()) / 2;
    PGPoint mc = pointAt(ctrl, disp, sx, sy);
    // A point without callback gets a new mass; a point that already has one is searched for a
    // velocity.
    if (mc.getCallback() == null) {
      addMass(disp, mc);
    } else {
      // look for an existing velocity at this position
      disp.canvas.clear();
      ctrl.collectSegmentsAt(disp.canvas, sx, sy);
      log.debug("seg = " + disp.canvas.size());
      for (int i = 0; i < disp.canvas.size(); i++) {
        PGSegment seg = disp.canvas.get(i);
        log.debug("line = " + seg);
        if (seg.getCallback() instanceof Velocity) {
          // move the tip of the existing velocity to the end of the stroke
          Velocity v = (Velocity) seg.getCallback();
          PGPoint target = v.tip;
          beg = s.getPoint(tps.getLineEnd(0));
          line = s.getLast();
          ctrl.toWorld((beg.getX() + line.getX()) / 2,
              (beg.getY() + line.getY()) / 2, direction);
          ((LocusPoint) target.algorithm).moveTo(target, direction);
          disp.construction.update((LocusPoint) target.algorithm);
          // Only the tip moves; no mass, segment or velocity is created, and the undo mark below
          // is not set.
          return;
        }
      }
    }
    // Also reached when the point has a callback but no velocity lies there; that point then
    // becomes the base without a new mass.
    beg = s.getPoint(tps.getLineEnd(0));
    line = s.getLast();
    PGPoint tc =
        pointAt(ctrl, disp, (beg.getX() + line.getX()) / 2,
            (beg.getY() + line.getY()) / 2);
    // The tip point is hidden; the segment decoration marks the end.
    tc.style.pointSize = 0;
    tc.style.visible = false;

    PGSegment seg = segment(disp, mc, tc);

    Velocity v = new Velocity();
    v.init(disp);
    seg.attach(v);
    v.segment = seg;
    v.base = mc;
    v.tip = tc;
    v.tip.attach(new TipHandler(v.tip));
    disp.animator.register(v, 5);
    seg.getDecoration().setType(1);
    seg.getDecoration().setSize(5);
    seg.style.lineWidth = 1;
    seg.style.setMode(1);
    // mark the undo manager
    disp.undoManager.mark(null);
    disp.ports.update();
    Application.dispatcher.closeWindowsOf(disp);
  }

  /**
   * adds a mass to a geometric point.
   * 
   * @param disp
   *          the dispatcher
   * @param pt
   *          the point
   */
  public static void addMass(final Dispatcher disp, final PGPoint pt) {
    Mass m = new Mass();
    m.init(disp);
    pt.attach(m);
    m.point = pt;
    m.masses = disp.animator.masses;
    // The same mass is registered under both 3 and 5; 5 is also the number a Velocity uses.
    disp.animator.register(m, 3);
    disp.animator.register(m, 5);
  }

  @Override
  public StrokeType[] getStrokes() {
    return strokeTypes;
  }

  @Override
  public int getTypeId() {
    return 139;
  }
}
