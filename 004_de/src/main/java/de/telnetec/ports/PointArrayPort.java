/*
 * Pooled port holding its own array of point vectors, a type code and an extra int. draw chooses
 * the renderer call by type: 6 calls drawPath, 44 calls drawShape, and 40 calls drawPath with
 * extra. Any other type draws nothing. getCount reports the type.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public final class PointArrayPort extends AbstractPort {
  private static PortPool pool;

  static {
    PointArrayPort.pool = new PortPool(new PointArrayPortFactory());
  }

  private int type;
  Vec[] points;
  private int count;
  private int extra;

  public PointArrayPort() {
    // The 15 slots the factory fills are replaced by an array of exactly count entries on the
    // first setPoints.
    this.points = new Vec[15];
  }

  @Override
  public final int getCount() {
    return this.type;
  }

  @Override
  public final void draw(Graphics2D g2, PortRenderer r) {
    if (this.type == 6) {
      r.drawPath(this.points, this.count, g2);
    }
    if (this.type == 44) {
      r.drawShape(this.points, this.count, g2);
    }
    if (this.type == 40) {
      r.drawPath(this.points, this.count, g2, this.extra);
    }
  }

  @Override
  public final void reset() {
    PointArrayPort.pool.release(this);
  }

  public static PointArrayPort obtain(int type, Vec[] p, int c) {
    final PointArrayPort h = (PointArrayPort) PointArrayPort.pool.acquire();
    // The three-argument obtain always resets extra to 0.
    h.setPoints(p, c, 0);
    h.type = type;
    return h;
  }

  public static PointArrayPort obtain(int type, Vec[] p, int c, int e) {
    final PointArrayPort h = (PointArrayPort) PointArrayPort.pool.acquire();
    h.setPoints(p, c, e);
    h.type = type;
    return h;
  }

  public final void setPoints(Vec[] p, int count, int extra) {
    // Each of the first count entries goes into a new Vec, so the port never stores the caller's
    // objects. p must hold at least count entries, and a count of 0 leaves an empty array.
    this.points = new Vec[count];
    for (int i = 0; i < count; ++i) {
      Vec v = p[i];
      this.points[i] = new Vec(v);
    }
    this.count = count;
    this.extra = extra;
  }

  public final void setPoints(Vec[] p, int c) {
    setPoints(p, c, 0);
  }

  @Override
  public final AbstractPort copy() {
    return obtain(this.type, this.points, this.count, this.extra);
  }

  @Override
  public final void add(AbstractPort port) {
    PointArrayPort pa = (PointArrayPort) port;
    this.type = pa.type;
    // Both the type and a fresh set of points are taken from the other port.
    setPoints(pa.points, pa.count, pa.extra);
  }
}
