/*
 * Builds new CirclePort instances with zero vectors for the circle port pool.
 */
package de.telnetec.ports;

final class CirclePortFactory implements PortFactory2 {
  @Override
  public final AbstractPort create() {
    return new CirclePort();
  }
}
