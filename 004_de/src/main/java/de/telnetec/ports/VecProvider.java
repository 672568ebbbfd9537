package de.telnetec.ports;

import de.telnetec.math.Vec;

/**
 * Supplies a vector for three given values.
 */
public interface VecProvider {
	/**
	 * Has one abstract method, so a lambda or method reference can implement it.
	 */
	Vec vectorAt(double x, double y, double z);
}
