package de.telnetec.toolkit.flowmenu;

import de.telnetec.controls.Fonts;
import de.telnetec.ports.View;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 Displays the flowmenu as a wheel. The first item is drawn
 in the center, the other items around a ring.

 Selection 0 is the center, selection -1 is outside
 the wheel.
 */
class FlowMenuWheel {
	/**
	 * Set by setItems. angleStep is the ring angle per item, and startAngle is where the sector
	 * boundaries begin.
	 */
	private double  angleStep   = 0;
	private double  startAngle  = 0;

	private FlowMenuItem[] items;
	private int selected;
	private int count;
	private int centerX;//absolute x pos of center
	private int centerY;//absolute y pos of center
	private Vector listeners = new Vector(3);



	public FlowMenuWheel(FlowMenuItem[] items) {
		setItems(items);

	}

	private final static Color backgroundColor = new Color(0,0,0,150);
	private final static Color outlineColor = new Color(0,0,0,130);
	private final static Color ringColor = new Color(170,170,170,170);
    private final static Color defaultColor = Color.white;
	private final static Color activeColor = Color.red;




	/**
	 paint the wheel centered at xloc, yloc
	 */
	public void paint(View port, Graphics graphics, int xloc, int yloc) {
		graphics.setColor(backgroundColor);
		graphics.fillOval(xloc-120, yloc-120, 240, 240);
		graphics.setColor(outlineColor);
		graphics.drawOval(xloc-120, yloc-120, 240, 240);

		graphics.setColor(Color.black);
		graphics.setFont(Fonts.labelFont);
		FontMetrics p = Fonts.labelFontMetrics;
		String rs = items[0].getLabel();
		int shift = p.stringWidth(rs)/2;
		graphics.drawString(rs, centerX - shift,  centerY + p.getAscent()/2);

		//paint ring
		graphics.setColor(ringColor);
		graphics.drawOval(xloc-40, yloc-40, 80, 80);

		double a = startAngle;
		Point p1,p2;
		for (int i=0 ;i<count; i++) {
			p1 = FlowMenuGeometry.pointAt(a,40);
			p2 = FlowMenuGeometry.pointAt(a,80);
			// Geometry uses upward y, so y is subtracted from the screen position.
			graphics.drawLine(p1.x+xloc, yloc-p1.y, p2.x+xloc, yloc-p2.y);
			a += angleStep;
		}

		// Items start at the top, half a step past the first separator, so each label sits
		// mid-sector.
		a = Math.PI/2;

		for (int i=0 ;i<count; i++) {
			// Ring item i is selection i+1, because selection 0 is the center item.
			graphics.setColor((i==selected-1)?activeColor:defaultColor);
			paintItem(port,graphics, i+1,a);
			a += angleStep;
		}
		graphics.setFont(Fonts.defaultFont);

	}

	private void paintItem(View port, Graphics graphics, int i, double angle) {
		/*
			An item with a renderer is drawn by it, either at its preferred
			size or radially along the ring.
    		Without a renderer the label is drawn at the given angle.
		 */
		FlowMenuItem item = items[i];
		// Labels and sized items are anchored at radius 48, between the inner ring (40) and the
		// spoke ends (80).
		Point p = FlowMenuGeometry.pointAt(angle, 48);
		FlowMenuItemRenderer fallback = item.getRenderer();
		if (fallback != null) {
			if (fallback.hasPort()) {
			    Dimension dim = fallback.preferredSize();
    			Point q = FlowMenuGeometry.anchorOffset(dim.width,dim.height,angle);
			    fallback.drawAt(port, graphics, p.x-q.x+centerX, centerY-(p.y-q.y)); 
			} else {
				fallback.drawRadial(graphics, angle, 64, angleStep, centerX, centerY);
			}
		} else {
    		String s = (item.getLabel());
    		//painting	
    		Point q = FlowMenuGeometry.anchorOffset(graphics.getFontMetrics().stringWidth(s)
    									,graphics.getFontMetrics().getAscent(), angle);
    		graphics.drawString(s,p.x-q.x+centerX,centerY-(p.y-q.y));
		}
	}

	public void setItems(FlowMenuItem[] items) {
		this.items  = items;
		// items[0] is the center, so the ring holds length-1 items. With 5 items, count=4,
		// angleStep=π/2 and startAngle=π/4, which is π/2 minus half a step.
		count = this.items.length-1;
		angleStep = (2 * Math.PI)/count;
		startAngle = (Math.PI * (count-2))/(count*2);
		selected = 0;
	}

	/**
	 register a wheelListener
	 */
	public void addListener(FlowMenuListener l) {
		listeners.addElement(l);
	}

	/**
	   Sets the absolute location of the center
	 */
	void setCenter(int x, int y) {
		centerX = x;
		centerY = y;
	}

	public void handleMouseMove(MouseEvent event) {
		int x =  event.getX()-centerX;
		int y = centerY - event.getY();
		//compute mouse distance from wheel
		int dist = FlowMenuGeometry.distance(x,y);
		double ang = FlowMenuGeometry.angle(x, y, startAngle);

		// The thresholds overlap to avoid flicker. Leaving the center needs a distance over 43,
		// but returning needs under 37. Coming back from outside needs under 129, but leaving
		// needs over 135.
		int newSel = selected;
		//detect switch between 'ring' mode
		if (selected == 0){
			// The sector index counts from startAngle, plus one because 0 is the center.
			if (dist > 43) newSel = (int)(ang/angleStep)+1;
		}
		else if (selected == -1){
			//allow some fuzziness here
			if (dist < 129) newSel = (int)(ang/angleStep)+1;
		}
		else {
			if (dist < 37) newSel=0;
			else if (dist > 135) newSel=-1;
			else newSel = (int)(ang/angleStep)+1;
		}

		// Listeners receive the new and old selection before selected is updated.
		if (newSel != selected) {
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				((FlowMenuListener)e.nextElement()).selectionChanged(newSel, selected);
			}
		}
		selected = newSel;
	}
}
