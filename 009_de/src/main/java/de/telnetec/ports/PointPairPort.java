/*
 * Screen port for an element drawn between two points. It finds the extreme defined parent points
 * along the element's line and maps them to screen endpoints. It then draws up to two arrowheads,
 * placed by interpolating between the segment's begin and end. The cross helpers give each point a
 * scalar from the element's coords, which ranks the parents. Arrow positions are cached, and
 * spawnCopy passes them on so a copy redraws them without recomputing.
 */
package de.telnetec.ports;

import de.telnetec.controls.ClippedMenuItem;
import de.telnetec.controls.Fonts;
import de.telnetec.geometry.ElementState;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Point2;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.math.Location;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.PopupMenu;
import java.util.Vector;

public abstract class PointPairPort extends ElementPort3 {
	protected Location startPoint = new Location();
	protected Location endPoint = new Location();
	protected Location scratch = new Location();
	int selectedIndex;
  boolean valid=false;

	Location labelPoint, centerPoint;
	int mode;
	ElementState anchor;

	public PointPairPort(PGElement e,ViewPort c) {
		super(e,c);
	}

	// picks the two defined parent points that lie furthest apart along the line
	protected void updateEndpoints() {
		Vec minV = null;
		Vec maxV = null;
		Vector p = super.element.parents;
		Object o;
		// Seeds scratch, minV and maxV with the last defined parent so both extremes begin at a
		// real point.
		for (int i = 0; i < p.size(); i++) {
			o = p.elementAt(i);
			if (o instanceof Point2) {
				Point2 pt = (Point2) o;
				if (pt.isDefined()) {
					Vec vec = pt.coords;
					scratch.setLocation(vec.x / vec.z, vec.y / vec.z);
					minV = maxV = vec;
				}
			}
		}
		// If no parent is defined, minV and maxV stay null and the equality check below returns
		// early.
		double minC = cross(scratch);
		double maxC = minC;
		for (int i = 0; i < p.size(); i++) {
			o = p.elementAt(i);
			if (o instanceof Point2) {
				Point2 pt = (Point2) o;
				if (pt.isDefined()) {
					Vec vec = pt.coords;
					scratch.setLocation(vec.x / vec.z, vec.y / vec.z);
					double c = cross(scratch);
					if (c < minC) {
						minC = c;
						minV = vec;
					}
					else if (c > maxC) {
						maxC = c;
						maxV = vec;
					}
				}
			}
		}
    // Also returns when every defined parent gives the same cross value, which keeps the previous
    // endpoints.
    if (minV==maxV) return;
    setEndpoints(minV, maxV);
	}

	protected void storeEndpoints(Vec vA, Vec vB) {
	  startVec.set(vA);
	  endVec.set(vB);
	}

	protected void setEndpoints(Vec vA, Vec vB) {
		context.layoutManager.toScreen(vA, startPoint);
		context.layoutManager.toScreen(vB, endPoint);
		storeEndpoints(vA,vB);
		// Endpoints are always stored, but valid turns false if either vector is infinite.
		valid = !vA.isInfinite() && !vB.isInfinite();
	}

	public int getHandleCount() {
		return 1;
	}

	protected double cross(Location scratch) {
		// Planar cross product of the point with the x and y of the element's coords: (2,1) with
		// (4,3) gives 2*3 - 1*4 = 2.
		return scratch.getX() *((Point2)super.element).coords.y - scratch.getY() *((Point2)super.element).coords.x;
	}

	protected double cross(double x, double y) {
		return x * ((Point2)super.element).coords.y - y * ((Point2)super.element).coords.x;
	}

	/**
	 * Width of the element's name in the label font, 0 for an unnamed element.
	 */
	protected int nameWidth() {
		return super.element.name == null ? 0 : Fonts.labelMetrics.stringWidth(super.element.name);
	}
	
	public PopupMenu createPopupMenu(Dispatcher dis) {
	  PopupMenu rp = super.createPopupMenu(dis);
	  
		// Appends a ClippedMenuItem for this element after the inherited entries.
		rp.add(new ClippedMenuItem(super.element, dis));
		
		return rp;
	}

	public void drawOutline(Graphics2D g2d) {
		if (marked) {
			// A marked element gets a light leader line and a small circle from the centre point
			// to the label.
			g2d.setColor(context.renderer.getShade(0.3));
			g2d.drawLine(
				(int)centerPoint.getX() - 2,
				(int)centerPoint.getY() - 2,
				(int)labelPoint.getX(),
				(int)labelPoint.getY());
			g2d.drawOval((int)centerPoint.getX() - 2, (int)centerPoint.getY() - 2, 4, 4);
		}
		g2d.setColor(getShadeColor());
		g2d.drawString(
			super.element.name,
			(int)labelPoint.getX(),
			(int)labelPoint.getY());
	}

	public java.awt.Color getDefaultColor() {
		Style style = getStyle();
		return super.element.getLineColor(style, context.getDrawer());
	}
	
	public void drawArrows(Graphics g, Color c) {
		ArrowStyle a = super.element.getPaint();
	  if(a==null) return;
	  int style = a.getArrowMode();
		if (style == 0) return;
		
		// Where the first tip sits along the segment: tip width 20 and count 0 give
		// (0.2-0.5)*1+0.5 = 0.2, and the second tip mirrors it at 0.8. A larger count pushes both
		// tips further from the middle.
		double deformation = (a.getTipWidth() / 100.0 - 0.5)*(1 + 2 *(  getStyle().count / 200.0 )) + 0.5;

		int lw = 1;
		// A zero-length segment gets a dot instead of arrows.
		if (pointsCoincide()) {
			g.setColor(c);
			drawPoint(context, g);
			return;
		}

		if (style == 1 || style == 3) {
			// Copies reuse the positions cached by the original, which spawnCopy transfers.
			if (!isCopy) {
				interpolate(deformation, tempStart);
				// The second sample, 0.001 lower, only sets the tip's direction; the second arrow
				// below samples 0.001 higher instead.
				interpolate(deformation - 0.001, tempEnd);
				firstArrowStart.set(tempStart);
				firstArrowEnd.set(tempEnd);
			}
			else {
				tempStart.set(firstArrowStart);
				tempEnd.set(firstArrowEnd);
			}
			ArrowRenderer.drawArrow(g, tempStart, tempEnd, lw, c, this);
		}
		if (style == 2 || style == 3) {
			if (!isCopy) {
				interpolate(1.0 - deformation, tempStart);
				interpolate(1.0 - deformation + 0.001, tempEnd);
				secondArrowStart.set(tempStart);
				secondArrowEnd.set(tempEnd);
			}
			else {
				tempStart.set(secondArrowStart);
				tempEnd.set(secondArrowEnd);
			}
			ArrowRenderer.drawArrow(g, tempStart, tempEnd, lw, c, this);
		}

	}

	// *** *** ARROWS SPECIFIC ROUTINES *** ***

	Vec endVec = new Vec();
	Vec startVec = new Vec();

	Location firstArrowStart = new Location();
	Location firstArrowEnd = new Location();
	Location secondArrowStart = new Location();
	Location secondArrowEnd = new Location();

	public boolean pointsCoincide() {
		Vec a = ((SegmentElement) super.element).begin;
		Vec b = ((SegmentElement) super.element).end;
		// The element's own begin and end vectors are normalized here, not copies of them.
		a.normalize();
		b.normalize();
		if (a.coincidesWith(b))
			return true;
		else
			return false;
	}

	public void drawPoint(ViewPort c, Graphics g) {
		Vec a = ((SegmentElement) super.element).begin;
		Location p = new Location();
		c.layoutManager.toScreen(a, p);
		g.drawOval((int) p.getX() - 1, (int) p.getY() - 1, 2, 2);
	}

	Vec interpolated = new Vec();
	Location tempStart = new Location();
	Location tempEnd = new Location();

	public void interpolate(double A, Location l) {
		// B is the complement weight of A, so A=0.2 gives B=0.8; both are handed to combine with
		// begin, end and direction.
		double B = -A + 1;
		Vec a = ((SegmentElement) super.element).begin;
		Vec b = ((SegmentElement) super.element).end;
		Vec d = ((SegmentElement) super.element).direction;
		interpolated.combine(Vec.WORKSPACE, a, b, d, B, A).rescale();
		context.layoutManager.toScreen(interpolated, l);
	}
  
	public Location getAnchor(int x, int y) {
    Vec scratch = new Vec();
    Vec point = new Vec();
    
    context.layoutManager.fromScreen((double)x, (double)y, scratch);
    // Crosses the clicked point, in world coordinates, with the element's coords, then normalizes
    // and maps the result back to screen.
    scratch.cross(((Point2)super.element).coords,point);
    
    point.normalize();
    Location location = new Location();
    context.layoutManager.toScreen(point, location);
    
    return location;
	}

	public ElementPort3 spawnCopy() {
		// Carries the cached arrow positions into the copy so drawArrows on the copy can reuse
		// them.
		ElementPort3 result = super.spawnCopy();
		((PointPairPort) result).firstArrowStart.set(firstArrowStart);
		((PointPairPort) result).firstArrowEnd.set(firstArrowEnd);
		((PointPairPort) result).secondArrowStart.set(secondArrowStart);
		((PointPairPort) result).secondArrowEnd.set(secondArrowEnd);
		return result;
	}	

}
