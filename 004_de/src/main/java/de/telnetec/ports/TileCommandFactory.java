/*
 * Supplies new TileCommand instances to the pool created in TileCommand.
 */
package de.telnetec.ports;

final class TileCommandFactory
	implements PortFactory2
{
	public final AbstractPort create() {
		return new TileCommand();
	}

}
