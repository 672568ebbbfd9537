/*
 * Vertex-typed view over ElementStack that casts items to Vertex on pop and peek and draws each
 * item as a dot in the vertex's color followed by its label.
 */
package de.telnetec.api.visage;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Visual element for display of a stack.
 */
public class VertexStack extends ElementStack {
    public void push(Vertex v) {
        pushItem(v);
    }

    public Vertex pop() {
        return (Vertex) popItem();
    }

    public Vertex peek() {
        return (Vertex) peekItem();
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    protected void drawItem(Graphics2D g, Object item, int x, int y,
            int elementSize, int size) {
        Vertex v = (Vertex) item;
        g.setColor(v.getColor());
        // The dot diameter is size minus 4, so a 15-pixel row gets an 11-pixel dot.
        int halfSize = size - 4;
        g.fillOval(x + 2, y + 2, halfSize, halfSize);
        g.setColor(Color.black);
        g.drawString(label(v), x + halfSize + 6, y + 12);
    }

    protected String label(Vertex v) {
        // The default label is the first letter of the name, which MinVertexStack overrides to add
        // the distance.
        return v.name().substring(0, 1);
    }
}
