/*
 * Converts between screen pixels and vectors through a sphere drawn as a disk of pixelRadius
 * around origin. moveTo lifts a pixel onto the sphere, maps it with sphereMap and multiplies by
 * scale, while snapPoint and snapTo undo this with inverseScale and the inverse map. applySettings
 * reads both scales and the 18 map entries, and writeSettings writes only the scales.
 */
package de.telnetec.ports;

import de.telnetec.controls.ResourceSource;
import de.telnetec.math.Location;
import de.telnetec.math.SphereMap;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;

import java.awt.Point;

public class SphereMapPort extends PositionHandler {

	public SphereMap sphereMap = new SphereMap();
	/**
	 * Scratch vectors reused by every call, so calls must not run concurrently.
	 */
	private Vec p = new Vec();
	private Vec tmp = new Vec();
	public int pixelRadius;
	private double radius;
	public double scale = 1;
	public double inverseScale = 1;

	Point origin = new Point();

	public SphereMapPort(double radius) {
		this.radius = radius;
	}

	public void moveTo(Point mouse, Vec v) {
		moveTo(mouse.x, mouse.y, v);
	}

	public void moveTo(double mx, double my, Vec v) {
		// Only radius 1 is supported here; any other radius throws.
		if (radius != 1)
			throw new UnsupportedOperationException(
				"toVec auf Background... nicht gut");
		// With origin (100,100), pixelRadius 50 and mouse (130,100), x = 0.6, y = 0 and z = 0.8.
		// Outside the disk z is clamped to 0.
		double x = (mx - origin.x) / pixelRadius;
		double y = (my - origin.y) / pixelRadius;
		double z = 1 - x * x - y * y;
		z = z > 0 ? Math.sqrt(z) : 0;
		p.setTo(x, y, z);
		sphereMap.apply(p, v);
		// Scale touches only xr, yr, xi and yi.
		v.xr *= scale;
		v.yr *= scale;
		v.xi *= scale;
		v.yi *= scale;
	}

	public boolean snapPoint(Vec in, Point p) {
		tmp.assign(in);
		tmp.xr *= inverseScale;
		tmp.yr *= inverseScale;
		tmp.xi *= inverseScale;
		tmp.yi *= inverseScale;

		tmp.makeReal();
		tmp.normalize();
		sphereMap.applyInverse(tmp, this.p);
		// A point on the back hemisphere is mirrored to the front, so it lands inside the visible
		// disk.
		if (this.p.zr < 0)
			this.p.multiply(-1);
		// Coordinates are truncated to int, and the result is always true.
		p.move((int) (radius * this.p.xr * pixelRadius + origin.x), (int) (radius
				* this.p.yr
				* pixelRadius
				+ origin.y));
		return true;
	}

	public boolean snapTo(Vec in, Location p) {
		tmp.assign(in);
		tmp.xr *= inverseScale;
		tmp.yr *= inverseScale;
		tmp.xi *= inverseScale;
		tmp.yi *= inverseScale;

		tmp.makeReal();

		tmp.normalize();
		sphereMap.applyInverse(tmp, this.p);

		if (this.p.zr < 0)
			this.p.multiply(-1);
		// Same as snapPoint but keeping double precision.
		p.set(
			radius * this.p.xr * pixelRadius + origin.x,
			radius * this.p.yr * pixelRadius + origin.y);
		return true;
	}

	public void applySettings(ResourceSource settings) {

		try {
			scale = new Double(settings.getString("scal")).doubleValue();
			// If scal parses but scalinv fails, the new scale stays and inverseScale keeps its old
			// value.
			inverseScale =
				new Double(settings.getString("scalinv")).doubleValue();
		} catch (Exception e) {
			System.out.println("Error in HTML: check scal and scalinv");
		}

		// The map is replaced before parsing, so a failure midway leaves the entries read so far
		// and the new map's own values for the rest.
		sphereMap = new SphereMap();
		try {
			sphereMap.xx =
				new Double(settings.getString("mapxx")).doubleValue();
			sphereMap.xy =
				new Double(settings.getString("mapxy")).doubleValue();
			sphereMap.xz =
				new Double(settings.getString("mapxz")).doubleValue();
			sphereMap.yx =
				new Double(settings.getString("mapyx")).doubleValue();
			sphereMap.yy =
				new Double(settings.getString("mapyy")).doubleValue();
			sphereMap.yz =
				new Double(settings.getString("mapyz")).doubleValue();
			sphereMap.zx =
				new Double(settings.getString("mapzx")).doubleValue();
			sphereMap.zy =
				new Double(settings.getString("mapzy")).doubleValue();
			sphereMap.zz =
				new Double(settings.getString("mapzz")).doubleValue();
			sphereMap.ixx =
				new Double(settings.getString("mapixx")).doubleValue();
			sphereMap.ixy =
				new Double(settings.getString("mapixy")).doubleValue();
			sphereMap.ixz =
				new Double(settings.getString("mapixz")).doubleValue();
			sphereMap.iyx =
				new Double(settings.getString("mapiyx")).doubleValue();
			sphereMap.iyy =
				new Double(settings.getString("mapiyy")).doubleValue();
			sphereMap.iyz =
				new Double(settings.getString("mapiyz")).doubleValue();
			sphereMap.izx =
				new Double(settings.getString("mapizx")).doubleValue();
			sphereMap.izy =
				new Double(settings.getString("mapizy")).doubleValue();
			sphereMap.izz =
				new Double(settings.getString("mapizz")).doubleValue();
		} catch (Exception e) {
			System.out.println("Error in HTML: check map");
		}

	}

	public void writeSettings(ParserHelper out) {
		// The map entries are not written back.
		out.writeDoubleSetter("Scale", scale);
		out.writeDoubleSetter("InverseScal", inverseScale);
	}

}
