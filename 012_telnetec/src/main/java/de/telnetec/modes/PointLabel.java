/*
 * Overlay that draws a vector's short text in dark gray, 10 pixels right of and above a stored
 * position.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.Overlay;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Graphics2D;

class PointLabel implements Overlay {
	private int x, y;
	private Vec l;

	public void setPosition(double x, double y, Vec l) {
		// Coordinates are truncated to whole pixels. setPosition must run before any painting,
		// because l stays null until then.
		this.x = (int)x;
		this.y = (int)y;
		this.l = l;
	}

	public void paintForeground(Graphics2D G, ViewPort szport) {
		G.setColor(Color.darkGray);
		G.drawString(l.toShortString(), x + 10, y - 10);
	}

	public void paintBackground(Graphics2D G, ViewPort szport) {
	}

}
