/*
 * A DirectedLine whose direction is always the fixed vector Vec.e1.
 */
package de.telnetec.algorithms;

import de.telnetec.math.Vec;

public class HorizontalLine extends DirectedLine {
	
	public Vec getDir() {
		return Vec.e1;
	}
	
	
	
}
