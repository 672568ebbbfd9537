/*
 * Makes empty ImageElement instances for the pool when none can be reused.
 */
package de.telnetec.ports;

final class ImageElementFactory implements OperationFactory {
	@Override
	public final PortOperation create() {
		return new ImageElement();
	}
}
