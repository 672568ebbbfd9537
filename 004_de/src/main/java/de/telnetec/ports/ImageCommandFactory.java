/*
 * Supplies new ImageCommand instances to the pool created in ImageCommand.
 */
package de.telnetec.ports;

final class ImageCommandFactory
	implements PortFactory2
{
	public final AbstractPort create() {
		return new ImageCommand();
	}

}
