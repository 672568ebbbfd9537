/*
 * Fixes the direction of a DirectedLine to the constant Vec.e2.
 */
package de.telnetec.algorithms;

import de.telnetec.math.Vec;

public class VerticalLine extends DirectedLine {
	public Vec getDir() {
		return Vec.e2;
	}
}
