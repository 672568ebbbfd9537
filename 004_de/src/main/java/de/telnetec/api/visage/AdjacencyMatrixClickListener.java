/*
 * Turns mouse presses and releases on the matrix panel into clicks. The press time and position
 * are stored in fields of the shared tool. On release, handleClick is called only if the press was
 * short and the pointer barely moved.
 */
package de.telnetec.api.visage;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AdjacencyMatrixClickListener extends MouseAdapter {
	private AdjacencyMatrixTool tool;

	AdjacencyMatrixClickListener(AdjacencyMatrixTool tool) {
		this.tool = tool;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		tool.pressTime = System.currentTimeMillis();
		tool.pressX = e.getX();
		tool.pressY = e.getY();
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		// The squared offsets are compared with 100, so the move must be under 10 pixels, for
		// example 6 and 7 give 36 + 49 = 85.
		int dx = e.getX() - tool.pressX;
		dx *= dx;
		int dy = e.getY() - tool.pressY;
		dy *= dy;

		// a short press without much movement counts as a click
		if ((System.currentTimeMillis() - tool.pressTime < 500L)
				&& (dx + dy < 100)) {
			tool.matrix.handleClick(tool.matrix.port, e.getX(), e.getY());
		}
	}
}
