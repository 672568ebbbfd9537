/*
 * Draws a circular menu and tracks which sector the pointer is in. items[0] is the centre title
 * and items 1..n form n equal sectors. handleMouse turns the pointer position into a distance and
 * an angle, picks the new selected index and notifies every SelectionListener. The rings are drawn
 * around the xc,yc arguments of paint, while the title, the labels and mouse hits use the centre
 * given to setCenter.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.algorithms.FormulaJsonReader;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

final class RadialMenu {
	
	/**
	 * 0 means the centre, -1 outside the outer ring, and 1..sectorCount a sector; paint highlights
	 * items[selectedIndex].
	 */
	private int selectedIndex;	
	private int sectorCount;
	private double sectorAngle;
	private double startAngle;
	private MenuItem2[] items;
	
	private int centerX, centerY;
	
	public RadialMenu(MenuItem2[] i) {
		setItems(i);
	}
	
	private Vector listeners= new Vector(3);
	
	private final static Color fillColor= new Color(0,0,0,150),
		outlineColor= new Color(0,0,0,130), ringColor=
		new Color(170,170,170,170), defaultColor= Color.white,
		selectedColor= Color.red;
	
	public final void paint(ViewPort vp, Graphics g, int xc, int yc) {
		
		g.setColor(fillColor);
		g.fillOval(xc-120, yc-120, 240, 240);
		
		g.setColor(outlineColor);
		g.drawOval(xc-120, yc-120, 240, 240);
		
		g.setColor(Color.black);
		g.setFont(FormulaJsonReader.titleFont);
		FontMetrics fm= FormulaJsonReader.titleFontMetrics;
		
		String s= items[0].getLabel();
		g.drawString(s, centerX-fm.stringWidth(s)/2, centerY+fm.getAscent()/2);
				
		g.setColor(ringColor);
		g.drawOval(xc-40, yc-40, 80, 80);
		
		double a= startAngle;
		for (int i=0; i<sectorCount; i++) {
			Point p1= FlowMenu.polarPoint(a, 40);
			Point p2= FlowMenu.polarPoint(a, 80);
			g.drawLine(p1.x+xc, yc-p1.y, p2.x+xc, yc-p2.y);
			a+= sectorAngle;
		}
		
		// Labels sit at sector middles, the first one straight up, which is startAngle plus half a
		// sector.
		a= (Math.PI/2);
		
		for (int i=0; i<sectorCount; i++) {
			g.setColor((i==selectedIndex-1) ? selectedColor : defaultColor);
			// now draw label:
			paintLabel(vp, g, a, sectorAngle, 64, centerX, centerY, items[i+1]);
		
			a+= sectorAngle;
		}
		g.setFont(FormulaJsonReader.defaultFont);
	
	}
	
	private void paintLabel(ViewPort vp, Graphics g, double a, double am, int r,
		int xc, int yc, MenuItem2 item) {
	
		Point p= FlowMenu.polarPoint(a, 48);
		ItemRenderer ir= item.renderer;
				
		if (ir != null) {
			if (ir.isFixed()) {
				Dimension extent= ir.getSize();
				Point pt= FlowMenu.centeredPolarPoint(extent.width, extent.height, a);
				ir.paint(vp, g, xc+p.x-pt.x, yc-(p.y-pt.y));
			}
			else
				ir.paintExtra(g, a, r, am, xc, yc);
		} else {
			String text= item.getLabel();
			Point pt= FlowMenu.centeredPolarPoint(g.getFontMetrics().stringWidth(text),
				g.getFontMetrics().getAscent(), a);		
			g.drawString(text, xc+p.x-pt.x, yc-(p.y-pt.y));		
		}
		
		
	}
	
	public final void setItems(MenuItem2[] i) {
		items= i;
		sectorCount= items.length-1;
		sectorAngle= (Math.PI*2)/sectorCount;
		// Sector borders start half a sector before straight up. For 8 sectors startAngle =
		// PI*6/16 = 3PI/8, which is PI/2 minus PI/8, so sector 1 is centred at PI/2.
		startAngle= Math.PI*(sectorCount-2)/(sectorCount*2);
		selectedIndex= 0;
	}
	
	public final void addSelectionListener(SelectionListener l) {
		
		listeners.addElement(l);
		
	}
	
	final void setCenter(int x, int y) {
		
		centerX= x;
		centerY= y;
		
	}
	
	public final void handleMouse(MouseEvent me) {
	
		int x= me.getX()-centerX;
		int y= centerY-me.getY();
		
		int dist= (int)Math.sqrt(x*x+y*y);
		double angle= startAngle, a;
		
		if (x > 0) a= Math.atan((double)y/x);
		else if (x < 0) a= Math.PI-Math.atan((double)y/(-x));
		else if (y > 0) a= Math.PI/2;
		else a= (Math.PI/2)*3;
		
		// The pointer angle is measured from startAngle and wrapped into 0..2PI, so dividing by
		// sectorAngle gives the zero-based sector. With 8 sectors a pointer straight up gives ang
		// = PI/8, which is index 1.
		double ang= a-angle;
		
		if (ang < 0) ang+= Math.PI*2;
		int newSelectedIndex= selectedIndex;
		
		
		// The thresholds differ by state so the selection does not flicker at borders. Leaving the
		// centre needs a distance above 43, but returning needs one below 37. Coming back in from
		// outside needs below 129, but going out needs above 135.
		if (selectedIndex == 0) {
			if (dist > 43) newSelectedIndex= (int)(ang/sectorAngle)+1;
		} else if (selectedIndex == -1) {
			if (dist < 129) newSelectedIndex= (int)(ang/sectorAngle)+1;
		} else {
			if (dist < 37) newSelectedIndex= 0;
			else if (dist > 135) newSelectedIndex= -1;
			else newSelectedIndex= (int)(ang/sectorAngle)+1;
		}
		
		// Listeners receive the new and old index before selectedIndex is overwritten.
		if (newSelectedIndex != selectedIndex) {
			
			Enumeration e= listeners.elements();
			
			while (e.hasMoreElements()) {
				
				SelectionListener l= (SelectionListener)e.nextElement();
				l.onSelectionChanged(newSelectedIndex, selectedIndex);
			}
			
		}
		
		selectedIndex= newSelectedIndex;

	}
	
}
