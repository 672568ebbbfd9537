/*
 * Draws the mode's menu at offsetX and offsetY, which are public, start at 0 and are set by other
 * code; the background is left unpainted.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.View;
import de.telnetec.ports.PortPainter;

import java.awt.Graphics2D;

class FlowMenuPainter implements PortPainter {
	public int offsetX;
	public int offsetY;

	final FlowMenuMode mode;

	FlowMenuPainter(FlowMenuMode mode) {
		this.mode = mode;
	}

	public void paintBackground(Graphics2D g, View port) {
	}

	public void paintMenu(Graphics2D graphics, View port) {
		mode.menu.paint(port, graphics, offsetX, offsetY);
	}
}
