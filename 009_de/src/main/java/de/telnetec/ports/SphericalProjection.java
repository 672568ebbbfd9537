/*
 * Converts between screen pixels and homogeneous vectors for a disc of the given radius around
 * center. moveTo goes from screen to vector, while snapTo and screenToSphere go back; inside the
 * disc the two directions invert each other.
 */
package de.telnetec.ports;

import de.telnetec.math.Location;
import de.telnetec.math.Vec;

import java.awt.Point;

public class SphericalProjection extends PositionHandler {

	public double radius = 150;
	public Point center = new Point(200, 200);

	public void moveTo(Point loc, Vec result) {
		moveTo((double) loc.x, (double) loc.y, result);
	}

	Vec workVec = new Vec();

	/**
	 * Points inside the disc are scaled by 2/(1+h) and those outside are pulled onto the unit
	 * circle; 75 px right of center with radius 150 gives px 0.5, h 0.25, factor 1.6 and vector
	 * (0.8, 0, 1).
	 */
	public void moveTo(double x, double y, Vec result) {
		double px = (x - center.x) / radius;
		double py = (y - center.y) / radius;
		double fac;

		double h = px * px + py * py;
		if (h < 1)
			fac = 2 / (1 + h);
		else
			fac = 1 / Math.sqrt(h);

		result.set(px * fac, py * fac, 1);
	}

	/**
	 * Inverts that scaling: for (0.8, 0, 1), r = 1/0.64 = 1.5625 and t = 1.5625 - 0.9375 = 0.625,
	 * so 0.8*0.625*150 = 75 px right of center; the return value tells whether r exceeds 1.
	 */
	public boolean snapTo(Vec result, Location loc) {
		workVec.copyFrom(result).normalize();
		double px = workVec.x / workVec.z;
		double py = workVec.y / workVec.z;

		double r = (px * px + py * py);
		if (r == 0) {
			loc.set(center.x, center.y);
			return true;
		}
		r = 1 / r;
		double t =  (r > 1 ? r - Math.sqrt(r * r - r) : r
				+ Math.sqrt(-r * r + r));
		loc.set(px * t * radius + center.x, py * t
				* radius + center.y);
		return r > 1;
	}

	/**
	 * Same inversion for separate coordinates, truncated to an integer Point; returns false when z
	 * is 0.
	 */
	public boolean screenToSphere(double x, double y, double z, Point p) {
		if (z == 0)
			return false;
		x = x / z;
		y = y / z;
		double t = (x * x + y * y);
		if (t == 0) {
			p.move(center.x, center.y);
			return true;
		}
		t = 1 / t;
		double s =  (t > 1 ? t - Math.sqrt(t * t - t) : t
				+ Math.sqrt(-t * t + t));
		p.x = (int) (x * s * radius + center.x);
		p.y = (int) (y * s * radius + center.y);
		return t > 1;
	}

}
