/*
 * Supplies new DataArrayStroke instances to the pool created in DataArrayStroke.
 */
package de.telnetec.ports;

final class DataArrayStrokeFactory
	implements PortFactory2
{
	public final AbstractPort create() {
		return new DataArrayStroke();
	}
}
