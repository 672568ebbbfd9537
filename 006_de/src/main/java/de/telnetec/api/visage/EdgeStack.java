/*
 * Typed stack of edges over ElementStack's shared storage; each row draws a short diagonal line
 * and, beside it in black, the edge's two-letter name.
 */
package de.telnetec.api.visage;

import de.telnetec.proguard.API;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Color;
import java.awt.Graphics2D;

@Applet
@Application @API
public class EdgeStack extends ElementStack {

	@API public EdgeStack() {
	}

	@API public void push(Edge edge) {
		push2(edge);
	}

	@API public Edge pop() {
		return (Edge) pop2();
	}
	
	@API public Edge peek() {
		return (Edge) peek2();
	}

	@Override
	protected final void drawItem(Graphics2D g, Object o, int x, int y, int width, int height) {
		Edge edge = (Edge) o;
		// The diagonal starts one pixel below the cell's inset top and ends one pixel above its
		// inset corner, drawn in whatever colour is current.
		g.drawLine(x+2, y+2+1, x+2+width, y+2+width-1);
		g.setColor(Color.black);
		g.drawString(edge.name(), x + width + 6 - 2, y + height -3);
	}

}
