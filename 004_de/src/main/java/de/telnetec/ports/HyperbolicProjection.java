/*
 * Converts screen pixels into homogeneous vectors on the unit disk and back, scaling by radius
 * around center; HyperbolicPolygon reads both fields to clip drawing.
 */
package de.telnetec.ports;

import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;

import java.awt.Point;

/**
 * Maps between screen coordinates and the hyperbolic plane, which is drawn as
 * a disk with the given radius around the given center.
 */
public final class HyperbolicProjection extends AbstractPort2 {

    public double radius;
    public Point center;
    private Vec z;

    public HyperbolicProjection() {
        super();
        radius = 150;
        center = new Point(200, 200);
        z = new Vec(0, 0, 0);
    }

    @Override
    public final void project(Point p, Vec res) {
        projectPoint(p.x, p.y, res);
    }

    @Override
    public final void projectPoint(double x, double y, Vec res) {
        final double mx = (x - center.x) / radius;
        final double my = (y - center.y) / radius;
        final double r2 = mx * mx + my * my;
        // Inside the disk, fac is 2/(r2+1), so a point at half the radius maps to 0.5*1.6=0.8;
        // points on or beyond the rim are pulled onto the unit circle.
        final double fac = r2 < 1 ? 2 / (r2 + 1) : 1 / Math.sqrt(r2);
        res.set(mx * fac, my * fac, 1);
    }

    @Override
    public final boolean projectEdge(Vec pt, Point2D result) {

        z.assign(pt).normalize();

        final double x = z.x / z.z;
        final double y = z.y / z.z;

        final double r = x * x + y * y;
        if (r == 0) {
            result.setCoordinates(center.x, center.y);
            return true;
        } else {
            final double ir = 1 / r;
            // mul equals 1/(1+sqrt(1-r)), which inverts projectPoint: 0.8 gives r=0.64 and
            // mul=0.625, back to 0.5, or 75 pixels at radius 150; the method returns true only for
            // points strictly inside the disk.
            final double mul = ir > 1 ? ir - (double) Math.sqrt(ir * ir - ir)
                    : ir + (double) Math.sqrt(-ir * ir + ir);
            result.setCoordinates(x * mul * radius + center.x, y * mul * radius
                    + center.y);
            return ir > 1;
        }
    }
}
