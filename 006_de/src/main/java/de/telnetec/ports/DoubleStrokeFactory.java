/*
 * Factory the DoubleStrokeOperation pool uses to create new instances.
 */
package de.telnetec.ports;

final class DoubleStrokeFactory
    implements OperationFactory {

  @Override
public final PortOperation create() {
    return new DoubleStrokeOperation();
  }
}
