/*
 * Stack of edges for display. push, pop and peek cast ElementStack's items to Edge, and drawItem
 * draws each entry as a short diagonal stroke followed by the edge's two-letter name.
 */
package de.telnetec.api.visage;

import java.awt.Color;
import java.awt.Graphics2D;

public class EdgeStack extends ElementStack {

    public EdgeStack() {
        super();
    }

    public void push(Edge e) {
        pushItem(e);
    }

    public Edge pop() {
        return (Edge) popItem();
    }

    public Edge peek() {
        return (Edge) peekItem();
    }

    @Override
    protected void drawItem(Graphics2D g, Object item, int x, int y, int width, int height) {
        Edge edge = (Edge) item;

        g.drawLine(x + inset, y + inset + 1, x + inset + width, y + inset + width -1);
        g.setColor(Color.black);
        g.drawString(edge.name(), x + width + 6 - 2, y + 12);
    }
}
