/*
 * Draws the stored position's coordinate text in dark gray, 10 pixels right of and above a screen
 * point, after the port is painted; setPos must run first.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.Hinter;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Graphics2D;

class MousePosHinter implements Hinter {
	private int x, y;
	private Vec pos;

	public void setPos(double xxx, double yyy, Vec pospos) {
		// Casting truncates the coordinates toward zero.
		x = (int) xxx;
		y = (int) yyy;
		pos = pospos;
	}

	public void drawPostHint(Graphics2D g, ViewPort port) {
		g.setColor(Color.darkGray);
		g.drawString(pos.toPrintStringFlippedY(), x + 10, y - 10);
	}

	public void drawPreHint(Graphics2D g, ViewPort port) {
	}
}
