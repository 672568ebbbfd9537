/*
 * Provider that creates a new BasicPortShape on each call.
 */
package de.telnetec.ports;

final class ShapeFactory implements ShapeProvider {
  public PortShape create() {
    return new BasicPortShape();
  }

}
