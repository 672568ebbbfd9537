/*
 * Drag mode whose start hook feeds Vec.VERTICAL to the inherited dragger.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;

public class SingleAddVerticalLine extends AbstractDragMode {
	protected void start() {
		dragger.addPoint(Vec.VERTICAL);
	}
}
