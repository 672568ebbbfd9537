/*
 * Draws a cursor arrow as a black-filled eight-point polygon outlined in white, and moves it by
 * translating both polygons instead of rebuilding them; prepare does nothing.
 */
package de.telnetec.ports;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

import org.apache.log4j.Logger;

public class CursorHinter implements CursorHint {
	static Logger log = Logger.getLogger("de.telnetec.ports.CursorHinter");
	Polygon fillShape, outlineShape;
	Point lastPoint = new Point();
	
	public CursorHinter() {
		fillShape = new Polygon(new int[]{0, 0, 4, 8, 10, 6, 11, 0},
								new int[]{0, 15, 11, 19, 19, 10, 10, 0}, 8);
		outlineShape = new Polygon(new int[]{0, 0, 4, 8, 10, 6, 11, 0},
								   new int[]{0, 15, 11, 19, 19, 10, 10, -1}, 8);
	}
	
	
	@Override
	public void prepare(Graphics2D g, ActionContext ctxt) {
	}
	
	@Override
	public void paint(Graphics2D g, ActionContext ctxt) {
		g.setColor(Color.black);
		g.fillPolygon(fillShape);

		g.setColor(Color.white);
		g.drawPolygon(outlineShape);
	}

	public void moveTo(int x, int y) {
		// Shifts are relative: lastPoint starts at (0,0), so moveTo(5,7) translates by (5,7) and a
		// following moveTo(6,7) translates by only (1,0).
		int xOff = x - lastPoint.x;
		int yOff = y - lastPoint.y;

		lastPoint.move(x, y);

		fillShape.translate(xOff, yOff);
		outlineShape.translate(xOff, yOff);
	}
	
}
