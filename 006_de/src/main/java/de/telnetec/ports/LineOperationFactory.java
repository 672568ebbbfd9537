/*
 * Factory the LineOperation pool uses to create new instances.
 */
package de.telnetec.ports;

final class LineOperationFactory
    implements OperationFactory {

  @Override
public final PortOperation create() {
    return new LineOperation();
  }

  LineOperationFactory() {
  }
}
