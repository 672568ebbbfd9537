package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.ViewPort;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Draws one wheel item. hasPort decides whether drawAt at preferredSize or drawRadial along the
 * ring is used.
 */
public interface FlowMenuItemRenderer {
	/**
	 * Only read when hasPort is true, so it may return null otherwise.
	 */
	Dimension preferredSize();
	void drawAt(ViewPort port, Graphics g, int centerX, int centerY);

	/**
	    Tells whether the item is drawn with drawAt at its preferred size.
	    If not, the item is drawn with drawRadial.
	 */
	boolean hasPort();
	/**
	    Draw the item radial around angle a, at distance freeWidth from
	    the origin, using deltaA as the angle available to the item.
	    The enclosing circle of the menu has centerX,centerY as origin.
	*/
	void drawRadial(Graphics g, double a, int freeWidth, double deltaA, int centerX, int centerY);

}
