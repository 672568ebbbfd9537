/*
 * Draws a small filled polygon with a contrasting outline as a cursor and moves it by keeping both
 * polygons anchored to a hotspot point. The hotspot starts at (0,0), which is also the first
 * vertex of both shapes. moveTo shifts the shapes by the hotspot's change in position rather than
 * rebuilding them, so the two stay aligned with each other and with the hotspot.
 */
package de.telnetec.ports;

import app.export.Logger;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

public final class ArrowCursor
	implements Drawable
{
	/**
	 * Last position passed to moveTo; moveTo reads it to work out how far the shapes must be
	 * translated.
	 */
	private Point hotspot = new Point();
	
	private Polygon 	fillShape, outlineShape;

	static {
		// Runs once, when the class is first loaded, before any cursor is built.
		Logger.initialize();
	}
	
	/**
	 * Draws nothing; paint produces all of the output.
	 */
	public final void paintBackground(Graphics2D g, Port p) {}
	
	public final void paint(Graphics2D g, Port p) {
		// The fill goes first so that the outline drawn next stays visible on top of it.
		g.setColor(Color.black);
		g.fillPolygon(fillShape);
		g.setColor(Color.white);
		g.drawPolygon(outlineShape);
	}
	
	public final void moveTo(int x, int y) {
		// Example: with the hotspot at (10,10), moveTo(15,12) translates both polygons by (5,2).
		int dx = x - hotspot.x;
		int dy = y - hotspot.y;
		hotspot.move(x, y);
		fillShape.translate(dx, dy);
		outlineShape.translate(dx, dy);
	}
	public ArrowCursor() {
	    fillShape = new Polygon(
	   				   new int[] {
	   				   		0,
	   				   		0,
	   				   		4,
	   				   		8,
	   				   		10,
	   				   		6,
	   				   		11,
	   				   		0
	   				   }, new int[] {
	   				   		0,
	   				   		15,
	   				   		11,
	   				   		19,
	   				   		19,
	   				   		10,
	   				   		10,
	   				   		0
	   				   }, 8
	   			);
	   			
	   	// Uses the same vertices as fillShape except for a y of -1 in place of 0 on the last
	   	// point.
	   	outlineShape = new Polygon(
	    				   new int[] {
	    				   		0,
	    				   		0,
	    				   		4,
	    				   		8,
	    				   		10,
	    				   		6,
	    				   		11,
	    				   		0
	    				   }, new int[] {
	    				   		0,
	    				   		15,
	    				   		11,
	    				   		19,
	    				   		19,
	    				   		10,
	    				   		10,
	    				   		-1
	    				   }, 8
	    			);							
	}

	
}
