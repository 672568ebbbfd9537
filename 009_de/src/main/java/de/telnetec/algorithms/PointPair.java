/*
 * Supplies start and end vectors plus a definedness flag for implementers.
 */
package de.telnetec.algorithms;

import de.telnetec.math.Vec;

public interface PointPair {

	public Vec getStartPoint();

	public Vec getEndPoint();

	public boolean isDefined2();

}
