/*
 * Pooled drawing command that holds one circle as an origin, two axis vectors and a radius, and
 * hands them to the renderer's drawCircle. Callers get instances from the shared pool through
 * obtain, which fills them through set. reset gives the instance back to that pool, so a caller
 * must stop using it afterwards.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public final class CirclePort extends AbstractPort {
  private static PortPool pool;

  static {
    pool = new PortPool(new CirclePortFactory());
  }

  private Vec origin;
  private Vec axisU;
  private Vec axisV;
  private double radius;

  public CirclePort() {
    this.origin = new Vec(0.0, 0.0, 0.0);
    this.axisU = new Vec(0.0, 0.0, 0.0);
    this.axisV = new Vec(0.0, 0.0, 0.0);
  }

  @Override
  public final int getCount() {
    // Every circle port returns the same fixed value here, whereas PointArrayPort returns its
    // per-instance type.
    return 700;
  }

  @Override
  public final void draw(Graphics2D g2, PortRenderer r) {
    r.drawCircle(this.origin, this.axisU, this.axisV, this.radius);
  }

  @Override
  public final void reset() {
    CirclePort.pool.release(this);
  }

  public static CirclePort obtain(Vec p, Vec u, Vec v, double r) {
    CirclePort cp = (CirclePort) CirclePort.pool.acquire();
    cp.set(p, u, v, r);

    return cp;
  }

  public final void set(Vec p, Vec u, Vec v, double r) {
    this.origin.set(p);
    this.axisU.set(u);
    this.axisV.set(v);
    this.radius = r;
  }

  @Override
  public final AbstractPort copy() {
    // Takes a separate pooled instance and fills it from this one, so the copy can be reset on its
    // own.
    return obtain(this.origin, this.axisU, this.axisV, this.radius);
  }

  @Override
  public final void add(AbstractPort port) {
    // The unchecked cast means passing any other port type throws ClassCastException.
    CirclePort cp = (CirclePort) port;
    set(cp.origin, cp.axisU, cp.axisV, cp.radius);
  }
}
