/*
 * Draws a stack of items as a column of 15-pixel rows under a 15-pixel header that holds two arrow
 * marks. The items list is shared with subclasses, which push, pop and peek through the
 * package-level helpers and draw each cell with drawItem. Height grows with the item count, while
 * width comes from getWidth, which subclasses may override.
 */
package de.telnetec.api.visage;

import de.telnetec.api.VisualElement;
import de.telnetec.controls.InspectorPanel;
import de.telnetec.inspector.BoundProperty;
import de.telnetec.inspector.Property;
import de.telnetec.proguard.API;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Stack;

@API public abstract class ElementStack implements VisualElement {

	public final static Property DEFAULT_STYLE = new BoundProperty(7, (3 << 4) + 1, 11, 170);

	/**
	 * Index 0 is the bottom of the stack and the last index is the top.
	 */
	protected Stack items = new Stack();
	
	@Override
	public final InspectorPanel createInspectorPanel() {
		return new ElementStackPanel(this);
	}
	
	@Override
	public final Point getOffset() { return new Point(5, 5);}
	
	@Override
	public final int getLayer() {
		return 0;
	}
	
	public final int getHeight() {
		// One row per item plus the header row, so 3 items give (3+1)*15 = 60 pixels.
		return (items.size()+1) * 15;
	}

	public int getWidth() {
		return 30;
	}

	@API public boolean isEmpty() {
		return items.isEmpty();
	}

	@API public void clear() {
		items.clear();
	}

	final void push2(Object o) {
		items.push(o);
	}

	final Object pop2() {
		Object o = items.pop();
		return o;
	}
	
	final Object peek2() {
		return items.peek();
	}
	
	public final void paint(Graphics2D g) {
		int x = 0;
		int y = 0;
		
		int width = getWidth();
		int height = getHeight();
		
		g.setColor(Color.lightGray);
		g.fillRect(x, y+15, width+1, height-15+1);
		g.setColor(Color.black);
		
		g.drawLine(x, y+15, x, y+height);
		g.drawLine(x+width, y+15, x+width, y+height);
		
		// Draws items.size()+1 separators, from the top of the first row down to the bottom edge.
		for (int i = 1; i <= items.size() + 1; ++i) {
			g.drawLine(x, y+i*15, x+width, y+i*15);
		}

		for (int i = 0; i < items.size(); ++i) {
			// Item i sits in row size-i, so the top item is drawn just under the header and item 0
			// in the lowest row; each cell is given width min(15,15)-4 = 11.
			drawItem(g, items.get(i), x, y + (items.size() - i)*15, Math.min(DEFAULT_HEIGHT,15)-4, DEFAULT_HEIGHT);
		}

		drawIndicators(g, x, y);

	}

	protected void drawIndicators(Graphics2D g, int x, int y) {
		// Draws a downward arrow at 40% of the width and an upward arrow at 60%, each 13 pixels
		// tall inside the header.
		int cx = (int)(x + 0.4* getWidth());
		g.drawLine(cx, y, cx, y + 13);
		g.drawLine(cx, y + 13, cx - 4, y + 9);
		g.drawLine(cx, y + 13, cx + 4, y + 9);
		cx = (int)(x + 0.6* getWidth());
		g.drawLine(cx, y, cx, y + 13);
		g.drawLine(cx, y, cx - 4, y + 4);
		g.drawLine(cx, y, cx + 4, y + 4);
	}

	private static final int DEFAULT_HEIGHT = 15;

	protected abstract void drawItem(Graphics2D g, Object o, int x, int y, int width, int height);
}
