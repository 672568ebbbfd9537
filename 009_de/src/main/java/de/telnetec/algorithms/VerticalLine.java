package de.telnetec.algorithms;

import de.telnetec.math.Vec;

/**
 * A DirectedLine that is always vertical.
 */
public class VerticalLine extends DirectedLine {
	/**
	 * The direction is fixed and never depends on the inputs.
	 */
	public Vec getDirection() { return Vec.VERTICAL; }
}
