/*
 * Factory the TextOperation pool uses to create new instances.
 */
package de.telnetec.ports;

final class TextOperationFactory
    implements OperationFactory {


  @Override
public final PortOperation create() {
    return new TextOperation();
  }

  TextOperationFactory() {
  }
}
