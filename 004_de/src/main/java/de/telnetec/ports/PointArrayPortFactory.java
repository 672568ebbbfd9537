/*
 * Fills each of a new port's 15 point slots with a zero vector before the pool hands it out.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

final class PointArrayPortFactory implements PortFactory2 {
  @Override
  public final AbstractPort create() {
    final PointArrayPort h = new PointArrayPort();
    for (int i = 0; i < h.points.length; ++i) {
      h.points[i] = new Vec(0.0, 0.0, 0.0);
    }

    return h;
  }
}
