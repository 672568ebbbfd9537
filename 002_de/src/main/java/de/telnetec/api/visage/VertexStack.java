/*
 * Keeps Vertex objects on an ElementStack and paints each one as a filled circle in the vertex
 * colour, followed by its first letter; push, pop and peek are typed wrappers over the inherited
 * stack calls.
 */
package de.telnetec.api.visage;

import java.awt.Color;
import java.awt.Graphics2D;

public class VertexStack extends ElementStack {

    public void push(Vertex v) {
        pushImpl(v);
    }

    public Vertex pop() {
        return (Vertex) popImpl();
    }

    public Vertex peek() {
        return (Vertex) peekImpl();
    }

    public boolean isEmpty() {
        return super.isEmpty();
    }

    protected void paintElem(Graphics2D g, Object o,
                             int x, int y, int width, int height) {
        Vertex v = (Vertex) o;

        g.setColor(v.getColor());
        // With height 20, d is 16: the circle fills a 16-pixel box inset 2 pixels, and the letter
        // starts at x + 22 on baseline y + 12.
        int d = height - 4;
        g.fillOval(x + 2, y + 2, d, d);
        g.setColor(Color.black);
        g.drawString(displayName(v), x + d + 6, y + 12);
    }

    protected String displayName(Vertex v) {
        return v.name().substring(0, 1);
    }
}
