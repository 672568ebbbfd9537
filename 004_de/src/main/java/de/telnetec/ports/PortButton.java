package de.telnetec.ports;

import de.telnetec.algorithms.ButtonAlgorithm;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

import app.export.Logger;

/**
 * A button for the port canvas.
 * 
 */
public final class PortButton extends AnchoredDrawable {
	private static final Logger logger = Logger.getInstance();

	private ButtonAlgorithm algorithm;

	/**
	 * Creates a button object
	 * 
	 * @param pgEl
	 *            The button element
	 * @param port
	 *            The port on which the button is placed
	 */
	public PortButton(final PGElement pgEl, final Port port) {
		super(pgEl, port);
	}

	/**
	 * Updates the button and fetches the button algorithm
	 */
	@Override
	public final void update() {
		super.update();
		// paintForeground dereferences algorithm, so update must run before the first paint. The
		// element's algorithm must be a ButtonAlgorithm, or this cast throws.
		this.algorithm = (ButtonAlgorithm) this.element.algorithm;
	}

	/**
	 * Draws nothing; the button is drawn in paintForeground
	 */
	@Override
	public final void paint(final Graphics2D g) {
	}

	/**
	 * The box is 50 by 30 pixels with its lower-left corner at position. Two outlines one pixel
	 * apart give a two-pixel border.
	 */
	@Override
	public final void paintForeground(final Graphics2D g) {
		// Example: position (100, 200) gives a box spanning x 100 to 150 and y 170 to 200.
		final int left = (int) this.position.xCoord;
		final int top = (int) this.position.yCoord - 30;

		g.setColor(owner.palette.background(0.1));
		g.fillRect(left, top, 50, 30);
		g.drawRect(left, top, 50, 30);
		g.drawRect(left - 1, top - 1, 52, 32);

		g.setColor(owner.palette.background(0.1));
		g.fillRect(left, top, 50, 30);
		if (this.isSelected()) {
			g.setColor(owner.palette.foreground());
		} else {
			g.setColor(owner.palette.foreground(0.3));
		}
		g.drawRect(left, top, 50, 30);
		g.drawRect(left - 1, top - 1, 52, 32);

		this.algorithm.drawButton(g, left, top, owner);
	}

	@Override
	final int width() {
		// Must match the 50 used in paintForeground and contains.
		return 50;
	}

	/**
	 * Checks whether a mouse coord is within the button rectangle
	 * 
	 * @param mx
	 *            The mouse x coord
	 * @param my
	 *            The mouse y coord
	 * @return Whether mouse coord is a hit
	 */
	@Override
	public final boolean contains(final int mx, final int my) {
		final int left = (int) this.position.xCoord;
		final int top = (int) this.position.yCoord - 30;
		// Strict comparisons, so a click exactly on the edge line (x == left or x == left + 50) is
		// not a hit.
		if (mx > left && mx < left + 50 && my > top && my < top + 30) {
			return true;
		}
		return false;
	}

	@Override
	public final boolean isHit(final int mouseX, final int mouseY) {
		// Ignores the coordinates and depends only on clickability. Position testing is left to
		// contains.
		return this.element.isClickable();
	}
}
