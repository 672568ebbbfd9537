/*
 * Stack of vertices built on StackWidget. Each item is drawn as a circle in the vertex color
 * followed by a label in black. push and label are left overridable, which MinVertexStack uses to
 * insert in sorted order and to add distances to the label.
 */
package de.telnetec.api.visage;

import java.awt.Color;
import java.awt.Graphics2D;

public class VertexStack extends StackWidget {
	public void push(Vertex vertex) {
		push((Object) vertex);	
	}

	public final Vertex popVertex() {
		return (Vertex) pop();
	}

    @Override
    public final boolean isEmpty() {
        return super.isEmpty();
    }

    public final Vertex peekLast() {
        return (Vertex) peek();
    }

    @Override
    protected final void drawItem(Graphics2D g, Object item, int index, int yoffset, int size, int width) {
		Vertex v = (Vertex) item;
		g.setColor(v.getColor());
        // An 11-pixel circle in the vertex's current color, so color changes made by algorithms
        // show up in the stack.
        g.fillOval(2, yoffset + 2, 11, 11);
		g.setColor(Color.black);
		g.drawString(label(v), 17, yoffset + 12);
	}

    /**
     * Default label is the first character only, so vertex labels must be non-empty.
     */
    protected String label(Vertex v) {
        String s = v.getLabel();
        return s.substring(0,1);
    }
}
