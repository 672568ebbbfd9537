/*
 * Scores and applies a floor gesture: a stroke of exactly one segment that is close to straight
 * becomes a thick line carrying a Floor animation. getScore and apply both read the inherited
 * stroke field, so apply works on the stroke that was scored. apply places a hidden point under
 * the stroke's middle sample, joins it with a second point moved along direction (1, 0, 0), and
 * registers a Floor that shares the animator's walls list.
 */
package analyzer;

import de.telnetec.Application;
import de.telnetec.algorithms.LocusPoint;
import de.telnetec.animations.Floor;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeContext;
import de.telnetec.strokes.StrokePoint;
import de.telnetec.strokes.StrokeType;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A FloorRecognizer tests for a straight stroke and turns it into a
 * {@link Floor Floor}.
 */
public final class FloorRecognizer extends AbstractStrokeAnalyzer {

  private StrokeType[] strokeTypes;

  /**
   * create new FloorRecognizer.
   */
  public FloorRecognizer() {
    // getScore reads both stroke types: segment data through TwoPointStroke and linearity through
    // SegmentStroke.
    strokeTypes = new StrokeType[] {new TwoPointStroke(), new SegmentStroke()};
  }

  /**
   * a single segment whose west distance is close to 1.
   * 
   * @return the score
   */
  @Override
  public int getScore() {
    StrokeContext ctxt = stroke.getContext();

    StrokeSegments segs = TwoPointStroke.segmentsOf(ctxt);
    if (segs.getSegmentCount() != 1) {
      return 0;
    }
    // Accepts only when the west distance has magnitude at least 0.85: for -0.9 the test gives 0.1
    // and passes, for 0.8 it gives 0.2 and returns 0.
    if (1.0 - Math.abs(segs.getWestDist(0)) > 0.15) {
      return 0;
    }
    SegmentInfo si = SegmentStroke.infoOf(ctxt);
    if (si.linearity < 0.7) {
      return 0;
    }
    return 100;
  }

  @Override
  public void drawIcon(final Graphics2D g2, final int x, final int y,
      final int w, final int h) {
    g2.setColor(Color.black);
    for (int i = 24; i < 27; i++) {
      g2.drawLine(x + 2, i, x + 45 - 2, i);
    }
  }

  private Vec direction = new Vec(0, 0, 0);

  @Override
  public void apply(final Dispatcher disp, final ViewPort ctrl) {
    StrokeContext ctxt = stroke.getContext();
    StrokePoint beg = ctxt.getPoint(ctxt.size() / 2);
    PGElement obj = pointAt(ctrl, disp, beg.getX(), beg.getY());

    direction.set(1, 0, 0);

    PGPoint mid = pointAt(ctrl, disp, 10000, 0);
    ((LocusPoint) mid.algorithm).moveTo(mid, direction);
    // Runs after moveTo so the construction is given the moved position; both casts require the
    // point's algorithm to be a LocusPoint.
    disp.construction.update((LocusPoint) mid.algorithm);

    PGElement cral = joinElements(disp, obj, mid);
    obj.style.pointSize = 0;
    obj.style.visible = false;
    cral.style.lineWidth = 2;
    cral.style.setMode(1);

    Floor floor = new Floor();
    floor.init(disp);
    cral.attach(floor);
    // The cast requires joinElements to have produced a PGLine for these two elements.
    floor.line = (PGLine) cral;
    floor.walls = disp.animator.walls;
    disp.animator.register(floor, 4);
    Application.dispatcher.closeWindowsOf(disp);
  }

  @Override
  public StrokeType[] getStrokes() {
    return strokeTypes;
  }

  @Override
  public int getTypeId() {
    return 137;
  }
}
