/*
 * Stack of edges built on StackWidget, with typed push and popEdge. Each item is drawn as a short
 * diagonal line in the current color followed by the edge label in black.
 */
package de.telnetec.api.visage;

import java.awt.Color;
import java.awt.Graphics2D;

public class EdgeStack extends StackWidget {
	public final void push(Edge edge) {
		push((Object) edge);	
	}

	public final Edge popEdge() {
		return (Edge) pop();
	}

	@Override
	protected final void drawItem(Graphics2D g, Object item, int index, int yoffset, int size, int width) {
		Edge e = (Edge) item;

        // The line spans one item-size square starting 2 pixels in from the left and top of the
        // slot.
        g.drawLine(2, yoffset + 2 + 1, size + 2, yoffset + 2 + size - 1);
        g.setColor(Color.black);
        g.drawString(e.getLabel(), size + 0 + 6 - 2, yoffset + 12);
	}
}
