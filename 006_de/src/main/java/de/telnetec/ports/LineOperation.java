/*
 * Pooled operation for a line. obtain fills a pooled instance with start and end points, a
 * LineStyle, an integer width and a MediaImage options object, and draw hands style, width and
 * options to the renderer's drawLine. copy takes a fresh pooled instance with the same fields,
 * while assignFrom reuses init to overwrite this one.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 An operation drawing a line.
 */
public final class LineOperation
    extends PortOperation {

  @Override
public final int getType() {
    return 35;
  }

  private static ObjectPool pool = new ObjectPool(new LineOperationFactory(), 5, 2000);

  @Override
public final PortOperation copy() {
    return obtain(start, end, style, width, options);
  }

  @Override
public final void draw(Graphics2D g2, PortRenderer gc) {
    gc.drawLine(style, width, g2, options);
  }

  public static LineOperation obtain(Vec s, Vec e, LineStyle style,
                                   int strokewidth,
                                   MediaImage opts) {
    LineOperation op = (LineOperation) pool.acquire();
    op.init(s, e, style, strokewidth, opts);
    return op;
  }

  private MediaImage options;

  private Vec start = new Vec(0, 0, 0), end = new Vec(0, 0, 0);
  private LineStyle style;
  private int width;

  public final void init(Vec s, Vec e, LineStyle sty,
                   int width2,
                   MediaImage opts) {
    // The points are assigned into the two Vec fields created with the instance, while style and
    // options are stored as references.
    start.assign(s);
    end.assign(e);
    style = sty;
    width = width2;
    options = opts;
  }

  @Override
public final void recycle() {
    pool.release(this);
  }

  @Override
public final void assignFrom(PortOperation cmdo) {
    LineOperation lo = (LineOperation) cmdo;
    init(lo.start, lo.end, lo.style, lo.width, lo.options);
  }
}
