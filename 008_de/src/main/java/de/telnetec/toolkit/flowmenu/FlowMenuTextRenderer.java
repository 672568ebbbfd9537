/*
 * Draws an item's label one letter at a time along an arc of the menu circle. hasPort returns
 * false, so callers use drawRadial; preferredSize and drawAt do nothing.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.View;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

class FlowMenuTextRenderer implements FlowMenuItemRenderer {
	final FlowMenuItem item;
	final FlowMenuSettings settings;

	FlowMenuTextRenderer(FlowMenuSettings settings, FlowMenuItem item) {
		this.settings = settings;
		this.item = item;
	}

	public Dimension preferredSize() {
		return null;
	}
	public void drawAt(View mathPort, Graphics g, int centerX, int centerY) {
	}
	public boolean hasPort() {
		return false;
	}
    public void drawRadial(Graphics g, double a, int freeWidth, double deltaA, int centerX, int centerY) {
		// The letters share 90% of the item's angle, so a 4-letter label with deltaA 1.0 gets
		// 0.225 per letter.
		double angleOffset = deltaA*.9/item.getLabel().length();
		// This uses integer division: with 5 letters the first letter sits at a minus 2 steps, so
		// the middle letter falls on a.
		double pos = a - item.getLabel().length()/2*angleOffset;

		for(int i=0; i<item.getLabel().length(); i++){
			String s = ""+item.getLabel().charAt(i);
			if(settings.upperCase) s=s.toUpperCase();
			Point q = FlowMenuGeometry.anchorOffset(g.getFontMetrics().stringWidth(s)
										,g.getFontMetrics().getAscent(), pos);
			Point p = FlowMenuGeometry.pointAt(pos, freeWidth);
			// The y value is subtracted from centerY because geometry points grow upward while
			// screen y grows downward.
			g.drawString(s, p.x-q.x+centerX, centerY-(p.y-q.y));
			pos += angleOffset;
		}

	}

}
