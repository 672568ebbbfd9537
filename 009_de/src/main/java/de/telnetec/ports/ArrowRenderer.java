/*
 * Draws a port's arrow with ShapePainter. When the port is point-like or its style is locked, an
 * outline goes underneath first, in the fallback colour for point-like ports and the shade colour
 * otherwise.
 */
package de.telnetec.ports;

import de.telnetec.math.Location;
import de.telnetec.toolkit.ShapePainter;

import java.awt.Color;
import java.awt.Graphics;

public class ArrowRenderer {

	// point-like or locked ports get an outline drawn beneath the arrow
	public static void drawArrow(Graphics g, Location start, Location end, int lw, Color c, ElementPort3 port) {
		
    Style style = port.getStyle();
		if (port.isPointLike() || style.isLocked()) {
      Color color = port.isPointLike() ? port.getFallbackColor() : port.getShadeColor();
      g.setColor(color);
      ShapePainter.drawArrowOutlineWith(g, start, end, lw, port.getStyle(), port.element.getPaint());
		}
    g.setColor(c);
		ShapePainter.drawArrowWith(g, start, end, lw, port.getStyle(), port.element.getPaint());
	}
	
}
