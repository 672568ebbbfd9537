/*
 * A fixed 50×30 button drawn in a viewport, whose box sits above its reference point. recalc takes
 * the element's algorithm as a DisplayableAlgorithm, which then paints the button's contents.
 * Clicks are hit-tested against the same box and forwarded to the element's idea.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.DisplayableAlgorithm;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public class PortButton extends DockableViewPortElement {

	private static final Logger cat = Logger.getLogger("de.telnetec.ports.PortButton"); //$NON-NLS-1$
	
	private final static int sx = 50;

	private final static int sy = 30;

	private DisplayableAlgorithm displayer;

	public PortButton(PGElement pe, ViewPort po) {
		super(pe, po);
		cat.debug("new portbutton; pgel = "+pe.getClass()); //$NON-NLS-1$
	}
	
	public void recalc() {
		super.recalc();
		// The cast requires idea.algorithm to be a DisplayableAlgorithm. drawLabel depends on this
		// having run first, since it calls displayer.
		displayer = (DisplayableAlgorithm) idea.algorithm;
	}

	public void draw(Graphics2D g) {
	}

	/**
	 * The box's bottom-left corner is the reference point. For a reference point at (100, 200), it
	 * spans x 100–150 and y 170–200. The border is drawn twice, one pixel apart. It uses the
	 * selection colour when the idea is selected or highlighted, and the highlight colour
	 * otherwise.
	 */
	public void drawLabel(Graphics2D g) {
		int px = (int) referencePoint.getX();
		int py = (int) referencePoint.getY() - sy;
		g.setColor(viewport.colorSpace.getBlack(0.1));
		g.fillRect(px, py, sx, sy);
		g.drawRect(px, py, sx, sy);
		g.drawRect(px - 1, py - 1, sx + 2, sy + 2);
		g.setColor(viewport.colorSpace.getBlack(0.1));
		g.fillRect(px, py, sx, sy);
		if (ideaSelOrHigh()) { 
			g.setColor(viewport.colorSpace
					.getSelectionColor());
		} else {
			g.setColor(viewport.colorSpace
					.getHighlight(0.3));
		}
		g.drawRect(px, py, sx, sy);
		g.drawRect(px - 1, py - 1, sx + 2, sy + 2);
		displayer.drawMe(g, px, py, viewport);
	}

	/**
	 * The inequalities are strict, so points on the box's edge are not hot.
	 */
	public boolean isHot(int x, int y) {
		int px = (int) referencePoint.getX();
		int py = (int) referencePoint.getY() - sy;
		return (x > px && x < px + sx && y > py && y < py
				+ sy);
	}

	int getHeight() {
		return sy;
	}

	int getWidth() {
		return sx;
	}

	/**
	 * The offsets are measured from the reference point, not the box's top-left corner, so clicks
	 * inside the box give y offsets between −30 and 0.
	 */
	public boolean performAction(Dispatcher dispatcher,
			int x, int y) {
		return idea.performAction((int) (x - referencePoint
				.getX()), (int) (y - referencePoint
				.getY()));
	}

}
