/*
 * Drag mode whose start hook feeds Vec.HORIZONTAL to the inherited dragger.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;

public class SingleAddHorizontalLine extends AbstractDragMode {
	protected void start() {
		dragger.addPoint(Vec.HORIZONTAL);
	}
}
