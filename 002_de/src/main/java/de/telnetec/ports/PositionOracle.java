/*
 * Looks up a position, either from a Vec or from three coordinates.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

public interface PositionOracle {

	public Vec getPos(Vec dest);

	public Vec getPos(double x, double y, double z);
}
