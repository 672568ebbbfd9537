/*
 * A DirectedLine fixed to Vec.HORIZONTAL; describe reports the negated y coordinate.
 */
package de.telnetec.algorithms;

import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

@Load
public class HorizontalLine extends DirectedLine {
	@Override
	public Vec getDirection() {
		return Vec.HORIZONTAL;
	}
}
