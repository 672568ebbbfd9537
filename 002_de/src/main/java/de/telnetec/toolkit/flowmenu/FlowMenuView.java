package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.ViewPort;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Custom appearance of a flow menu item, drawn either in a sector or as a box.
 */
public interface FlowMenuView {
	/**
	 * draws the view into a sector of the flow menu
	 * @param g
	 * @param thetaMid the angle of the middle of the prevoius sector
	 * @param rho  the radius of the inner border
	 * @param sectorLen length of the sector
	 * @param centerX x of the menu center
	 * @param centerY y of the menu center
	 */
	public void display(Graphics g, double thetaMid, int rho,
			double sectorLen, int centerX, int centerY);
	
	/**
	 * Size of the box the view occupies; ColoredDot returns its dot size.
	 */
	public Dimension getBoundingBoxSize();

	/** draws the view with its lower left corner at (left, bottom) */
	public void display(ViewPort port, Graphics g, int left, int bottom);

	/**
	 * whether this view is drawn box-like
	 */
	public boolean boxLike();

}
