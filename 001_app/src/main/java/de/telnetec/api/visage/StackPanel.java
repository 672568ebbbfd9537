package de.telnetec.api.visage;

import app.gui.PanelType;
import app.gui.PluginInstance;
import app.gui.PropertyKey;
import app.gui.PropertyKeyImpl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Stack;

/**
 * This PanelType can be used as a basis to display a stack to the user.
 * 
 */
public abstract class StackPanel implements PanelType {
	/** {@link PropertyKey} for the visibility of the stack */
	public static final PropertyKey PROPERTY_KEY = new PropertyKeyImpl(7, 49,
			11, 170);

	/**
	 * Index 0 is the bottom; the last element is the top used by pop and peek.
	 */
	protected Stack items = new Stack();

	/* see PanelType */
	@Override
	public final PluginInstance createPanel() {
		return new StackPanelPlugin(this);
	}

	/* see PanelType */
	@Override
	public final Point getOffset() {
		return new Point(5, 5);
	}

	/* see PanelType */
	@Override
	public final int getPriority() {
		return 0;
	}

	/**
	 * returns the height of the panel: one row per item plus one row for the
	 * arrows
	 */
	public final int computeHeight() {
		// Rows are 15 pixels high; three items give 15 + 3 * 15 = 60.
		return 15 + 15 * items.size();
	}

	public int getItemWidth() {
		return 30;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public final void clearStack() {
		items.clear();
	}

	final void push(Object o) {
		items.push(o);
	}

	/**
	 * Throws EmptyStackException on an empty stack, as does peek.
	 */
	final Object pop() {
		return items.pop();
	}

	final Object peek() {
		return items.peek();
	}

	/**
	 * paint the stack into the canvas.
	 */
	public final void paintStack(Graphics2D g2d) {
		int w = 0 + getItemWidth();
		int h = 0 + computeHeight();

		g2d.setColor(Color.lightGray);
		// The background starts below the 15 pixel arrow row; the + 1 covers the right and bottom
		// border lines.
		g2d.fillRect(0, 0 + 15, w + 1, h - 15 + 1);

		g2d.setColor(Color.black);
		g2d.drawLine(0, 0 + 15, 0, h);
		g2d.drawLine(w, 0 + 15, w, h);

		// Draws items.size() + 1 lines, from y = 15 down to the bottom edge.
		for (int i = 1; i <= items.size() + 1; i++) {
			int y = 0 + i * 15;
			g2d.drawLine(0, y, w, y);
		}

		for (int i = 0; i < items.size(); i++) {
			// The bottom item goes in the lowest row: with 3 items, index 0 is at y = 45 and index
			// 2 at y = 15. The width passed is always 11, whatever getItemWidth() returns.
			drawItem(g2d, items.get(i), 0, 0 + (items.size() - i) * 15,
					Math.min(15, 15) - 4, 15);
		}

		drawDirectionArrows(g2d, 0, 0);
	}

	/**
	 * draws arrows pointing "up" and "down" on the canvas to indicate the
	 * direction in which the items are put on and off the stack. The arrows
	 * are always drawn at the top of the canvas; the offsets are not used.
	 */
	protected void drawDirectionArrows(Graphics2D g, int canvasX, int canvasY) {
		final double WIDTH_FACTOR = 0.4D;

		// With width 30 the down arrow is at x = 12 and the up arrow at x = 18, both from y = 0 to
		// 13.
		int x = (int) (0 + getItemWidth() * WIDTH_FACTOR);

		g.drawLine(x, 0, x, 13);

		g.drawLine(x, 13, x - 4, 13 - 4);

		g.drawLine(x, 13, x + 4, 13 - 4);

		x = (int) (0 + getItemWidth() * 0.6D);

		g.drawLine(x, 0, x, 13);

		g.drawLine(x, 0, x - 4, 4);

		g.drawLine(x, 0, x + 4, 4);
	}

	/**
	 * draws the item in the i-th row into the canvas
	 * 
	 * @param canvasX
	 *            x-distance from the left border of the canvas
	 * @param canvasY
	 *            y-distance from the top border of the canvas
	 * @param itemWidth
	 *            width of the item
	 * @param itemHeight
	 *            height of the item
	 */
	protected abstract void drawItem(Graphics2D g, Object item, int canvasX,
			int canvasY, int itemWidth, int itemHeight);
}
