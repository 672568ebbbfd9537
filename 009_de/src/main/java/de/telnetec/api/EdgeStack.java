/*
 * A StackWidget holding edges. add pushes an edge, and peekEdge returns the result of pop.
 * drawItem paints each entry as a short diagonal line, followed by the edge's short name in black
 * to the right.
 */
package de.telnetec.api;

import java.awt.Color;
import java.awt.Graphics2D;

public class EdgeStack extends StackWidget {

    public EdgeStack() {
    }

    public void add(Edge edge) {
        push(edge);
    }

    public Edge peekEdge() {
        return (Edge)pop();
    }

    protected void drawItem(Graphics2D g, Object item, int dx, int dy, int w, int h) {
        Edge edge = (Edge)item;

        int x = dx + 2, y = dy + 2, s = w;
        g.drawLine(x, y + 1, x + s, y + s - 1);

        g.setColor(Color.black);
        g.drawString(edge.getShortName(), dx + w + 6 - 2, dy + 12);

    }

}
