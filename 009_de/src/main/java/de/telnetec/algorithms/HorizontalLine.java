/*
 * Defines a directed line whose direction is always the fixed horizontal vector.
 */
package de.telnetec.algorithms;

import de.telnetec.math.Vec;

public class HorizontalLine extends DirectedLine {

	public Vec getDirection() { return Vec.HORIZONTAL; }

}
