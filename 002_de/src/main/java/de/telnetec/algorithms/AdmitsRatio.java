package de.telnetec.algorithms;

import de.telnetec.math.Vec;

/**
 * Implemented by algorithms whose output can be expressed as a ratio with
 * respect to two reference values.
 */
public interface AdmitsRatio{

	/**
	 * Returns the reference value corresponding to the ratio zero.
	 */
	public Vec getZero();

	/**
	 * Returns the reference value corresponding to the ratio one.
	 */
	public Vec getOne();

	/**
	 * Checks whether a ratio can be computed for the current state.
	 */
	public boolean admitsRatio();
}
