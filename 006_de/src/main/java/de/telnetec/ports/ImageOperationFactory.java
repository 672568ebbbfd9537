/*
 * Factory the ImageOperation pool uses to create new instances.
 */
package de.telnetec.ports;

final class ImageOperationFactory
    implements OperationFactory {

  @Override
public final PortOperation create() {
    return new ImageOperation();
  }
}
