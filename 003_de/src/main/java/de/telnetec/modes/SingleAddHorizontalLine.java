/*
 * Line mode that, on activation, fixes its handler's direction to Vec.i.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;

public class SingleAddHorizontalLine extends LineMode {

	@Override
	protected void activate() {
		handler.setDirection(Vec.i);		
	}
	
}
