/*
 * FIFO queue of vertices that can also be painted as a vertical column of cells. push adds at the
 * front and pop removes from the back, so vertices leave in the order they arrived. pop on an
 * empty queue makes LinkedList throw NoSuchElementException, so callers check isEmpty first.
 * Arrows above and below the column mark the entry and the exit. createInstance wraps the queue in
 * a QueueView.
 */
package de.telnetec.api.visage;

import app.export.Tool;
import app.export.ToolInstance;
import app.export.NumericOptionKey;
import app.export.OptionKey;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

public class VertexQueue implements Tool {

	public static final OptionKey ATTRIBUTE_KEY = new NumericOptionKey(7, 49, 11, 168);

	private LinkedList items; 
	
	public VertexQueue() {
		items = new LinkedList();
	}

	public final void paint(Graphics2D g) {
		final int clientWidth = 30;
		final int itemSize = 15; 
		final int step = 15;
	
		// One 15-pixel cell per item plus one margin cell above and below, for example 3 items
		// give (3+2)*15 = 75 pixels, the same as getHeight.
		int h = (items.size() + 2) * step;
		int w = clientWidth;
	
		g.setColor(Color.black);
		g.drawLine(0, 0 + step, 0, 0 + h - step);
		g.drawLine(0 + w, 0 + step, 0 + w, 0 + h - step);
		// Draws items.size()+1 separators from y=15 down, so n items get n cells between the
		// margins.
		for (int i = 1; i <= items.size() + 1; i++) {
			g.drawLine(0, 0 + (i * step), 0 + w, 0 + (i * step));
		}
		
		int i = 1;
		for (Iterator iter = items.iterator(); iter.hasNext(); ++i) {
			Vertex v = (Vertex) iter.next();
			g.setColor(v.getColor());
			g.fillOval(0 + 2, 0 + i * step + 2, Math.min(step, itemSize) - 4, Math.min(step, itemSize) - 4);
			g.setColor(Color.black);
			// Labels must be non-empty, because only their first character is drawn and
			// substring(0,1) throws on an empty string.
			g.drawString(v.getLabel().substring(0,1), 0 + Math.min(step, itemSize) - 4 + 6, 0 + i * step + 12);
		}
		
		// The entry arrow points down into the top of the column and the exit arrow points down
		// out of the bottom, both at the horizontal centre.
		final int wm = clientWidth / 2;
		g.drawLine(0 + wm, 0, 0 + wm, 0 + 13);
		g.drawLine(0 + wm, 0 + 13, 0 + wm - 4, 0 + 9);
		g.drawLine(0 + wm, 0 + 13, 0 + wm + 4, 0 + 9);
	
		g.drawLine(0 + wm, 0 + h - step + 2, 0 + wm, 0 + h);
		g.drawLine(0 + wm, 0 + h, 0 + wm - 4, 0 + h - 4);
		g.drawLine(0 + wm, 0 + h, 0 + wm + 4, 0 + h - 4);
	}

	public final int getHeight() {
		return (items.size() + 2) * 15;
	}

	public final static int getWidth() {
		return 30;
	}

	public final void push(Vertex vertex) {
		items.addFirst(vertex);
	}

	public final Vertex pop() {
		return (Vertex) items.removeLast();
	}

	public final boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public final ToolInstance createInstance() {
		return new QueueView(this);
	}

	@Override
	public final Point getOffset() {
		return new Point(5,5);
	}

	@Override
	public final int getMode() {
		return 0;
	}

	public final void clear() {
		items.clear();
	}

}
