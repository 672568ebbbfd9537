/*
 * Paints a letter key's label as separate characters spread along a ring of radius 64 around the
 * menu centre, each upper-cased while shift is active. isFixed returns false, so RadialMenu calls
 * paintExtra for it rather than getSize or paint.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.ViewPort;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

final class LetterRing implements ItemRenderer {
	
	private MenuItem2 item;
	private QuikWritingPanel panel;
	
	LetterRing(QuikWritingPanel p, MenuItem2 item) {
		panel= p;
		this.item= item;
	}
	
	public final Dimension getSize() {
		
		return null;
		
	}
	
	public final void paint(ViewPort vp, Graphics g, int x, int y) {
		
	}
	
	public final boolean isFixed() {
		return false;
	}

	public final void paintExtra(Graphics g, double a, int r, double am, int x, int y) {
		// draw the label's characters along a ring of radius 64
		
		double a2= (am*0.9)/item.getLabel().length();
		// The characters share 90% of the sector angle am. The first sits length/2 steps before a,
		// using integer division, so three letters with step s land at a-s, a and a+s.
		double a3= a-(item.getLabel().length()/2)*a2;
		
		for (int i=0; i<item.getLabel().length(); i++) {
			String s= item.getLabel().charAt(i)+"";
			if (panel.shiftActive)
				s= s.toUpperCase();
				
			Point pt= FlowMenu.centeredPolarPoint(g.getFontMetrics().stringWidth(s), g.getFontMetrics().getAscent(), a3);
			
			Point p= FlowMenu.polarPoint(a3, 64);
			// Screen y grows downward, so the polar y offset is subtracted.
			g.drawString(s, x+p.x-pt.x, y-(p.y-pt.y));
			a3+= a2;
			
		}
		
	}
	
}
