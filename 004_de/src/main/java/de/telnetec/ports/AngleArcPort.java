/*
 * Marks the angle between two lines on screen. orientation works out the screen vertex and one leg
 * direction for each line, and drawAngle paints a filled sector from that saved state, with an
 * optional arrowhead. orientation must run before drawAngle, because drawAngle reads only the
 * fields that orientation sets. The four-point arrow arrays are static, so every instance
 * overwrites the same arrays on each draw.
 */
package de.telnetec.ports;

import de.telnetec.geometry.Line2;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.Point;

public final class AngleArcPort implements Drawable {
    private double dx1;
    private double dy1;
    private double dx2;
    private double dy2;
    private Vec vector;
    private Point startPoint;
    private double length;
    private static int[] polyX = {0, 0, 0, 0};
    private static int[] polyY = {0, 0, 0, 0};
    private boolean showArrow;

    public AngleArcPort() {
        showArrow = false;
        startPoint = new Point();
        vector = new Vec(0.0, 0.0, 0.0);
    }

    /**
     * The vertex is the cross product of the two lines' coordinates, converted into startPoint by
     * the port. Each leg direction is (-yr, xr) of its line, normalized, turned toward the side
     * tested against the reference points, and scaled to 30 pixels. The method returns 1 when the
     * product of the four side tests and the turn sign f5 is positive, and -1 otherwise, including
     * when the product is zero.
     */
    public final int orientation(Port port, Line2 l1, Line2 l2, Vec a, Vec b) {
        vector.setCross(l1.coords, l2.coords);
        port.toScreen(vector, startPoint);
        dx1 = -l1.coords.yr;
        dy1 = l1.coords.xr;
        dx2 = -l2.coords.yr;
        dy2 = l2.coords.xr;
        // If a line's xr and yr are both zero, length is zero and the divisions below give NaN.
        length = Math.sqrt(dx1 * dx1 + dy1 * dy1);
        dx1 /= length;
        dy1 /= length;
        length = Math.sqrt(dx2 * dx2 + dy2 * dy2);
        dx2 /= length;
        dy2 /= length;
        // f1 and f3 test each line against the other line's direction. f2 and f4 test each line
        // against a point, b for l1 and a for l2, using the full three-part product.
        double f1 = l1.coords.xr * dx2 + l1.coords.yr * dy2;
        double f2 = l1.coords.xr * b.xr + l1.coords.yr * b.yr + l1.coords.zr * b.zr;
        double f3 = l2.coords.xr * dx1 + l2.coords.yr * dy1;
        double f4 = l2.coords.xr * a.xr + l2.coords.yr * a.yr + l2.coords.zr * a.zr;
        double f5 = dx1 * dy2 - dx2 * dy1;
        // A leg keeps its direction when its two tests agree in sign, and is reversed otherwise.
        // For example, f3 = 0.5 and f4 = -2 give a negative product, so dx1 becomes -30 times the
        // unit x.
        dx1 = (f3 * f4 > 0.0 ? dx1 * 30 : -dx1 * 30);
        dx2 = (f1 * f2 > 0.0 ? dx2 * 30 : -dx2 * 30);
        dy1 = (f3 * f4 > 0.0 ? dy1 * 30 : -dy1 * 30);
        dy2 = (f1 * f2 > 0.0 ? dy2 * 30 : -dy2 * 30);
        double f0 = f1 * f2 * f3 * f4 * f5;
        return f0 > 0.0 ? 1 : -1;
    }

    /**
     * Sets whether drawAngle also draws the arrowhead.
     */
    public final void enableArrow(boolean enable) {
        showArrow = enable;
    }

    /**
     * Sector angles are atan2(dx, dy) in degrees minus 90. The sweep rr is r2 - r1 folded into the
     * range -180..180.
     */
    public final void drawAngle(Graphics2D graphics, Port port) {
        double r1 = Math.atan2(dx1, dy1) * 180.0 / Math.PI - 90.0;
        double r2 = Math.atan2(dx2, dy2) * 180.0 / Math.PI - 90.0;
        // Example: r1 = 10 and r2 = 350 give rr = 340, which is folded to -20, so the shorter way
        // round is filled.
        double rr = r2 - r1;
        if (rr > 180.0)
            rr -= 360.0;
        if (rr < -180.0)
            rr += 360.0;
        graphics.setColor(port.appearance.getAccentColor());
        // The outer 66-pixel sector in the accent colour shows as a 3-pixel rim around the inner
        // 60-pixel translucent sector. Both are centred on the vertex, and their angles are cut to
        // whole degrees.
        graphics.fillArc(startPoint.x - 33, startPoint.y - 33, 66, 66, (int) r1, (int) rr);
        graphics.setColor(port.appearance.getTranslucentColor(0.3));
        graphics.fillArc(startPoint.x - 30, startPoint.y - 30, 60, 60, (int) r1, (int) rr);
		// The arrow tip lies on the second leg's direction at radius 32. Its base points lie 0.3
		// radians off that direction at radii 27 and 37, on the side picked by the sign of r1 -
		// rr. The fourth point repeats the tip.
		if (showArrow) {
            final double ang1 = Math.atan2(dx2, dy2);

            double ang2;
			if (r1 - rr < 0)
				ang2 = ang1 - 0.3;
			else
				ang2 = ang1 + 0.3;

			polyX[0] = (int) (startPoint.x + Math.sin(ang1) * 32);
			polyY[0] = (int) (startPoint.y + Math.cos(ang1) * 32);
			polyX[1] = (int) (startPoint.x + Math.sin(ang2) * 27);
			polyY[1] = (int) (startPoint.y + Math.cos(ang2) * 27);

			polyX[2] = (int) (startPoint.x + Math.sin(ang2) * 37);
			polyY[2] = (int) (startPoint.y + Math.cos(ang2) * 37);

			polyX[3] = (int) (startPoint.x + Math.sin(ang1) * 32);
			polyY[3] = (int) (startPoint.y + Math.cos(ang1) * 32);

            graphics.setColor(port.appearance.getAccentColor());
            graphics.fillPolygon(polyX, polyY, 4);
		}
	}

	public final void drawOverlay(Graphics2D g2d, Port port) {
	}
}
