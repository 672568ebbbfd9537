/*
 * Maps a point by multiplying it by two matrices, m1 and m2, and returning the cross product of
 * the two images. initMatrices builds m1 and m2 from components of the fields d and c, so it must
 * run before transform, because both matrices start empty. transform writes into three reused
 * scratch vectors, so each call overwrites the Vec returned by the previous call. save and load
 * handle m1, m2, d and c in the same order.
 */
package de.telnetec.geometry;

import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementDrawerFactory;
import de.telnetec.ports.ElementPortBase;

public final class AffineMap extends PGCurve {
  private ComplexMatrix m1 = new ComplexMatrix();
  private ComplexMatrix m2 = new ComplexMatrix();

  public AffineMap(Dispatcher D) {
    super(D);
  }

  public final void initMatrices() {

    // Both matrices take their entries from d and c, some of them negated, so they must be rebuilt
    // whenever d or c change.
    m1.assign(-d.c, -d.d, c.c, c.d, -d.i, -d.j, c.c, c.d, d.c, d.d, c.i, c.j, d.a, d.b, -c.a, -c.b, d.g, d.h);

    m2.assign(-c.c, -c.d, -d.c, -d.d, -c.i, -c.j, -d.c, -d.d, c.c, c.d, -d.i, -d.j, c.a, c.b, d.a, d.b, c.g, c.h);

    // A scalar factor applied to either matrix only scales the cross product computed in transform
    // by that same factor.
    m1.normalizeMax();
    m2.normalizeMax();
  }

  private Vec transformed = new Vec(0.0, 0.0, 0.0);
  private Vec vp2 = new Vec(0.0, 0.0, 0.0);
  private Vec partial = new Vec(0.0, 0.0, 0.0);

  @Override
  public final Vec transform(Vec p) {

    // When B.getBasis() is present, the point goes through B.getBasis().pointToFrame before
    // mapping and the result through B.getBasis().fromFrameP after.
    if (B != null && B.getBasis() != null) {

      vp2.assign(p);
      B.getBasis().pointToFrame(vp2);
      // partial copies the frame coordinates, not p, so both matrix products act on the same
      // point.
      partial.assign(vp2);
      vp2.mul(m1);
      partial.mul(m2);
      transformed.cross(vp2, partial);
      // Only components d and e of the cross product are scaled by e; the other components are
      // left as computed.
      transformed.d = transformed.d * e;
      transformed.e = transformed.e * e;

      B.getBasis().fromFrameP(transformed);
      return transformed;

    }
    else {

      vp2.assign(p);
      partial.assign(p);
      vp2.mul(m1);
      partial.mul(m2);
      transformed.cross(vp2, partial);

      transformed.d = transformed.d * e;
      transformed.e = transformed.e * e;
    }
    return transformed;
  }

  @Override
  public final boolean isDefined() {
    // The map is undefined as soon as either d.s or c.s is zero.
    if (d.s != 0 && c.s != 0) {
      return true;
    }
    return false;
  }

  @Override
  public final void save(PGStore out) {
    super.save(out);
    // This register order is the same as the unregister order in load.
    out.register(m1);
    out.register(m2);
    out.register(d);
    out.register(c);
  }

  @Override
  public final void load(PGStore in) {
    super.load(in);
    in.unregister(m1);
    in.unregister(m2);
    in.unregister(d);
    in.unregister(c);
  }

  @Override
  public final ElementPortBase accept(ElementDrawerFactory drawerFactory) {
    return drawerFactory.drawerFor(this);
  }

}
