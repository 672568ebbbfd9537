/*
 * Tries to recognise an arrow stroke drawn across one existing line. The stroke must split into
 * exactly two polyline pieces and cross exactly one line. Each piece's endpoints are mapped to
 * view vectors, and a value is measured for each piece against that line. The two values are only
 * logged, and every path returns 0.
 */
package app.editor;

import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.View;
import de.telnetec.strokes.StrokeAnalysis;
import de.telnetec.strokes.StrokeData;

import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public class ArrowAnalyzer extends AbstractAnalyzer {

  private static final Logger logger = Logger.getLogger("de.telnetec.strokes.analyzer.ArrowA");

  private Vec firstVector = new Vec(0, 0, 0);

  private Vec secondVector = new Vec(0, 0, 0);

  /**
   * Returns 0 early if the stroke is not exactly two pieces or does not traverse exactly one line,
   * and also returns 0 after the measurements.
   */
  public int matchArrow() {
    StrokeData sd = stroke.getStrokeData();

    // consist of two line segments.
    PolyLineInfo pli = PolyLineAnalyzer.analyze(sd);

    if (pli.size() != 2) {
      return 0;
    }

    ElementList list = ThroughTracer.getTraversed(sd);

    if (list.size() != 1) {
      return 0;
    }

    View v = sd.getView();

    int first = pli.getStart(0);
    int second = pli.getEnd(0);

    // firstVector and secondVector are reused for both pieces, so the second pair overwrites the
    // first after ang1 has been taken.
    sd.getPoint(first).toVector(v, firstVector);
    sd.getPoint(second).toVector(v, secondVector);

    PGLine l = list.get(0);

    double ang1 = angleBetween(firstVector, secondVector, l);

    first = pli.getStart(1);
    second = pli.getEnd(1);

    sd.getPoint(first).toVector(v, firstVector);
    sd.getPoint(second).toVector(v, secondVector);

    double ang2 = angleBetween(firstVector, secondVector, l);

    logger.debug("ang1 = " + ang1 + "; ang2 = " + ang2);

    logger.debug("" + l.getParameters());

    return 0;
  }

  private Vec crossVector = new Vec(0, 0, 0);
  private Complex complexResult = new Complex();

  /**
   * Fills crossVector from p and q, then multiplies it against the segment's normal through the
   * segment kernel's matrix. The result comes back in the reused complexResult field, so the
   * method keeps state between calls.
   */
  private double angleBetween(Vec p, Vec q, PGLine segment) {
    crossVector.set(p, q);
    segment.kernel.getMatrix().multiply(crossVector, segment.normal,
                                        complexResult);
    return complexResult.value;
  }

  public void paint(Graphics2D g2d, int p, int x, int y, int anchorSize) {

  }

  public void previewArrow(de.telnetec.ports.Dispatcher dispatcher,
                           View view) {

  }

  /**
   * The same two analysis kinds that matchArrow calls statically: polyline splitting and line
   * traversal.
   */
  private StrokeAnalysis[] analyzers = new StrokeAnalysis[] {
      new PolyLineAnalyzer(), new ThroughTracer()
  };

  public StrokeAnalysis[] getAnalyzers() {
    return analyzers;
  }

  public int getPriority() {
    return 130;
  }

}
