/*
 * Supplies the fixed vector Vec.m as the direction of a DirectedLine.
 */
package de.telnetec.algorithms;

import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

@Load
public class VerticalLine extends DirectedLine {

	@Override
	public Vec getDirection() {
		return Vec.m;
	}

}
