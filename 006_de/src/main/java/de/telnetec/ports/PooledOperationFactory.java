/*
 * Returns a new PooledOperation on each create call, for use wherever an OperationFactory is
 * expected.
 */
package de.telnetec.ports;

final class PooledOperationFactory
    implements OperationFactory {

  @Override
public final PortOperation create() {
    return new PooledOperation();
  }
}
