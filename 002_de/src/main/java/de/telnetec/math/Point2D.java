/*
 * Mutable 2D point of doubles. Its arithmetic methods change this point in place, and most return
 * this so calls can be chained, e.g. p.sub(q).mul(2).
 */
package de.telnetec.math;

import java.awt.Point;

public class Point2D {
	public double x, y;
	
	@Override
	public boolean equals(Object o) {
		if( o instanceof Point2D ) {
			Point2D p = (Point2D)o;
			// Exact double comparison: 0.0 and -0.0 match, but a NaN coordinate never matches, so
			// such a point is not equal even to itself.
			return p.x==x && p.y==y;
		}
		return false;
	}

	public Point2D() {
		x = 0;
		y = 0;
	}

	public Point2D(double x, double y) {
		super();
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setLocation(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setLocation(Point2D lPos) {
		this.x = lPos.x;
		this.y = lPos.y;
	}
	
	public Point2D assign(Point2D lPos) {
		x = lPos.x;
		y = lPos.y;
		return this;
	}

	public double distanceSq(Point2D s) {
		// Squared Euclidean distance without the square root, e.g. (0,0) to (3,4) gives 25.
		return (s.x - x) * (s.x - x) + (s.y - y) * (s.y - y);
	}

	public void translate(Point delta) {
		this.x += delta.x;
		this.y += delta.y;
	}

	public void translate(double sx, double sy) {
		x += sx;
		y += sy;
	}

	public Point2D add(double sx, double sy) {
		x += sx;
		y += sy;
		return this;
	}

	public Point2D add(Point2D p) {
		x += p.getX();
		y += p.getY();
		return this;
	}
	/**
	 * Adds (sx,sy) turned a quarter turn: x gains -sy and y gains sx, so addOrth(1,0) on (0,0)
	 * gives (0,1).
	 */
	public Point2D addOrth(double sx, double sy) {
		x -= sy;
		y += sx;
		return this;
	}

	public Point2D addOrth(Point2D p) {
		x -= p.getY();
		y += p.getX();
		return this;
	}
	
	public Point2D sub(double sx, double sy) {
		x -= sx;
		y -= sy;
		return this;
	}

	public Point2D sub(Point2D p) {
		x -= p.getX();
		y -= p.getY();
		return this;
	}

	
	public Point2D mul(double m) {
		x*=m;
		y*=m;
	    return this;
	}

	public Point2D rot(double ang) {
		// Both new coordinates are computed from the old ones before either is stored; with ang =
		// π/2, (1,0) becomes about (0,-1).
		double xx=   x*Math.cos(ang)+y*Math.sin(ang);
		double yy= -x*Math.sin(ang)+y*Math.cos(ang);
		x=xx;
		y=yy;
	    return this;
	}
	
	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void translate(Point2D delta) {
		x += delta.x;
		y += delta.y;
	}
	
	public Point2D div(double sca) {
		x/=sca;
		y/=sca;
		return this;
	}
	
	@Override
	public String toString() {
		return "[" + x + "," + y + "]";
	}

	public double abs() {
		return Math.sqrt(x*x+y*y);
	}


}
