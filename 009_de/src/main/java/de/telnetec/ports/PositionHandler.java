/*
 * Converts between screen points, screen coordinates and world vectors for a view. Subclasses
 * supply coordsToWorld, screenToWorld and worldToLocation; worldToScreen is built on
 * worldToLocation, and the int coordsToWorld widens its arguments and delegates. The settings
 * hooks do nothing unless overridden.
 */
package de.telnetec.ports;

import de.telnetec.controls.ResourceSource;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;

import java.awt.Point;

public abstract class PositionHandler {
	/**
	 * Scratch point reused by every worldToScreen call on this handler.
	 */
	private Point2D position = new Point2D();
	public abstract void coordsToWorld(double x, double y,Vec z);
	public abstract void screenToWorld(Point pos,Vec z);

	// Converts via worldToLocation and moves the point to the truncated result.
	public boolean worldToScreen(Vec pos,Point p) {
		boolean changed = worldToLocation(pos,position);
		p.move((int)position.getX(),(int)position.getY());
		return changed;
	}
	
	public abstract boolean worldToLocation(Vec pos,Point2D dest);

	public void updatePoint(Point pos,Vec z) {
		screenToWorld(pos,z);
	}

	
	public void coordsToWorld(int x,int y,Vec z) {
		coordsToWorld((double)x,(double)y,z);
	}

	public void applySettings(ResourceSource r) {
		
	}

	public void writeSettings(ParserHelper ph) {
		
	}
}
