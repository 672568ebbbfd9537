/*
 * Line mode that, on activation, fixes its handler's direction to Vec.j.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;

public class SingleAddVerticalLine extends LineMode {

	@Override
	protected void activate() {
		handler.setDirection(Vec.j);		
	}
	
}
