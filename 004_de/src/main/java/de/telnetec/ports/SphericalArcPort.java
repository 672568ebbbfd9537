/*
 * Draws great-circle arcs and whole great circles of the sphere view as sampled polylines. drawArc
 * and drawSemicircle rotate a plane normal into view, store in ux, uy, w, r, u and v the ellipse
 * that the circle projects to, and pick an angle range. strokeArc then builds the path through
 * buildPath and strokes it. Those six fields are shared state: each draw call sets them before
 * buildPath and normalCoordX read them.
 */
package de.telnetec.ports;

import de.telnetec.api.ArcListener;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

public final class SphericalArcPort extends SphericalPortBase {
    public SphericalArcPort(SphericalPort sphericalport) {
        super(sphericalport);
        dp = new Point2D2();
        vv = new Vec(0.0D, 0.0D, 0.0D);
        auxv = new Vec(0.0D, 0.0D, 0.0D);
        path = new GeneralPath();
        parent = sphericalport;
    }

    /**
     * The view width divided by 400, capped at 4 and then square-rooted, gives a factor between 0
     * and 2. The enlarged scale is kept only when it exceeds 1 or is not positive. With width 800
     * the factor is about 1.41: scale 0.5 becomes 0.71, which falls in (0, 1], so 0.5 is used
     * unchanged, while scale 1 becomes 1.41, which is kept.
     */
    public final void setScale(double scale) {
        double terminalWidth = parent.getWidth();
        double adjustFactor = terminalWidth / 400D;
        if (adjustFactor > 4D)
            adjustFactor = 4D;
        adjustFactor = Math.sqrt(adjustFactor);

        double newScale = scale * adjustFactor;

        if (newScale > 0.0D && newScale <= 1.0D) {
            newScale = scale;
        }
        super.setScale(newScale);
    }

    /**
     * Gives the cosine of a screen point's angle on the current ellipse: its offset from the
     * centre (u, v), taken along (-ux, uy) and divided by r. Values outside -1..1 make the
     * callers' acos return NaN.
     */
    private double normalCoordX(Point2D2 point2d2) {
        double x = point2d2.xCoord;
        double y = point2d2.yCoord;
        return (-(x - u) * ux + (y - v) * uy) / r;
    }

    public final void drawSegmentHighlight(Vec from, Vec to, Graphics2D g2d, boolean flipped) {
        drawArc(from, to, flipped, g2d, null, true);
    }

    public final void drawSegment(Graphics2D g2d, Vec from, Vec to, boolean flipped, ArcListener listener) {
        drawArc(from, to, flipped, g2d, listener, false);
    }

    /**
     * The stroke width is twice the line spacing minus 1. For example, spacing 1.5 gives 2, and
     * spacing 0.5 gives 0, which draws nothing. The listener still receives the arc in either
     * case.
     */
    private void drawArc(Vec from, Vec to, boolean flipped, Graphics2D g2d, ArcListener listener, boolean preselect) {
        projectPoint(from, start);
        projectPoint(to, end);
        float f = (float) (style.getLineSpacing() * 2D - 1.0D);
        // The cross product is the normal of the plane through both endpoints. Only its x and y
        // parts, real and imaginary, are scaled before rotation. After normalizing, (ux, uy) is a
        // unit vector built from the normal's x and y, and w is its z part, which flattens the
        // ellipse.
        vv.setCross(from, to);
        double scale = parent.projection.scale;
        vv.xr *= scale;
        vv.yr *= scale;
        vv.xi *= scale;
        vv.yi *= scale;
        parent.projection.rotation.transform(vv, auxv);
        auxv.normalize();
        double h = Math.sqrt(auxv.xr * auxv.xr + auxv.yr * auxv.yr);
        ux = -auxv.yr / h;
        uy = -auxv.xr / h;
        w = auxv.zr;
        r = parent.projection.radius;
        u = parent.projection.center.x;
        v = parent.projection.center.y;
        double a1 = Math.acos(normalCoordX(start));
        double a2 = Math.acos(normalCoordX(end));
        // The endpoint angles are swapped when needed so that a1 is the smaller one.
        if (a2 < a1) {
            double tmp = a1;
            a1 = a2;
            a2 = tmp;
        }
        axis.setCoordinates(0.0D, 0.0D, 1.0D).crossWith(vv);
        parent.projection.project(axis, dp);
        // middle is the angle of the projected cross product of (0, 0, 1) with the plane normal.
        double middle = Math.acos(normalCoordX(dp));
        // true when the arc has to be drawn around the outside of the two endpoints
        boolean outside = (a2 - middle) * (a1 - middle) < 0.0D;
        // The product is negative only when middle lies strictly between a1 and a2. For example,
        // a1 = 0.5, a2 = 2 and middle = 1 give 1 times -0.5. flipped then reverses the choice.
        if (flipped)
            outside = !outside;
        // Preselection uses the highlight colour. A filled style adds a second pass in the text
        // fill colour that traces the outline of the stroke.
        if (f > 0.0F) {
            Color color;
            if (preselect) {
                color = port.appearance.highlightColor;
            } else {
                color = style.getFillFill();
            }
            g2d.setColor(color);
            strokeArc(g2d, f, outside, a1, a2, preselect, false);
            if (style.isFilled()) {
                g2d.setColor(style.getTextFill());
                strokeArc(g2d, f, outside, a1, a2, false, true);
            }
        }
        // The listener receives the projected endpoints, the flip flag, and the ellipse and angle
        // range just used.
        if (listener != null) {
            listener.setEndpoints(start, end, flipped);
            listener.setArc(outside, ux, uy, a1, a2, w);
        }
    }

    public final void drawLineHighlight(Vec x2, Graphics2D g2d) {
        drawSemicircle(x2, g2d, null, false, true);
    }

    public final void drawLine(Graphics2D g2d, Vec x2, ArcListener listener) {
        drawSemicircle(x2, g2d, listener, style.isFilled(), false);
    }


    /**
     * Draws a whole great circle as the half ellipse from 0 to pi, never using the outside case,
     * with the line spacing itself as the stroke width. forsanticclockwise only switches on the
     * second, outlined pass.
     */
    private void drawSemicircle(Vec circleX, Graphics2D g2d, ArcListener listener, boolean forsanticclockwise, boolean preselect) {
        vv.assign(circleX);
        double scale = parent.projection.scale;
        vv.xr *= scale;
        vv.yr *= scale;
        vv.xi *= scale;
        vv.yi *= scale;
        parent.projection.rotation.transform(vv, auxv);
        auxv.normalize();
        axis.setCoordinates(0.0D, 0.0D, 1.0D).crossWith(auxv);
        parent.projection.project(axis, dp);
        double f = Math.sqrt(auxv.xr * auxv.xr + auxv.yr * auxv.yr);
        ux = -auxv.yr / f;
        uy = -auxv.xr / f;
        w = auxv.zr;
        r = parent.projection.radius;
        u = parent.projection.center.x;
        v = parent.projection.center.y;
        float f1 = (float) style.getLineSpacing();
        if (f1 > 0.0F) {
            Color color;
            if (preselect)
                color = port.appearance.highlightColor;
            else
                color = style.getFillFill();
            g2d.setColor(color);
            strokeArc(g2d, f1, false, 0.0D, Math.PI, preselect, false);
            if (forsanticclockwise) {
                g2d.setColor(style.getTextFill());
                strokeArc(g2d, f1, false, 0.0D, Math.PI, false, true);
            }
        }
        if (listener != null) {
            listener.setArc(false, ux, uy, 0.0D, Math.PI, w);
        }
    }

    /**
     * Dashed styles use equal dashes and gaps of twice the width plus 12, so width 1 gives 14.
     * Both strokes have round caps and joins. The outside case draws from 0 to d1 and from d2 to
     * pi, leaving out the span between d1 and d2.
     */
    private void strokeArc(Graphics2D g2d, float f, boolean outside, double d1, double d2, boolean flipped, boolean filled) {
        BasicStroke basicstroke;
        if (style.getDashLength() > 0.0D) {
            float f2 = f * 2.0F + 12F;
            float afloat[] = {
                    f2, f2
            };
            basicstroke = new BasicStroke(f, 1, 1, 0.0F, afloat, 0.0F);
        } else {
            basicstroke = new BasicStroke(f, 1, 1);
        }
        path.reset();
        if (outside) {
            buildPath(0.0D, d1);
            buildPath(d2, Math.PI);
        } else {
            buildPath(d1, d2);
        }
        // Here flipped carries the caller's preselect flag. The stroke's outline is traced with a
        // 3-pixel round pen, and the previous stroke is restored before returning.
        if (flipped) {
            Stroke oldStroke = g2d.getStroke();
            g2d.setStroke(new BasicStroke(3F, 1, 1));
            g2d.draw(basicstroke.createStrokedShape(path));
            g2d.setStroke(oldStroke);
            return;
        }
        // filled traces the outline of the stroke with the current pen. Otherwise the path is
        // drawn with the style stroke, which is then swapped back.
        if (filled) {
            g2d.draw(basicstroke.createStrokedShape(path));
        } else {
            Stroke stroke = g2d.getStroke();
            g2d.setStroke(basicstroke);
            g2d.draw(path);
            g2d.setStroke(stroke);
        }
    }

    /**
     * Samples 41 points at even angle steps from d1 to dist, with step = (dist - d1) / 40, for
     * example pi/40 for a half circle. Each angle maps to r sin and r cos; the sine part is scaled
     * by w, the pair is turned by (ux, uy), and the result is shifted to (u, v). At angle 0 the
     * point is (u - ux r, v + uy r).
     */
    private void buildPath(double d1, double dist) {
        double anglestep = (dist - d1) / 40D;
        double angle = d1;
        double x = r * Math.sin(angle);
        double y = r * Math.cos(angle);
        path.moveTo((float) (uy * x * w - ux * y + u), (float) (ux * x * w + uy * y + v));
        angle += anglestep;
        for (int plotstep = 1; plotstep < 41; plotstep++) {
            x = r * Math.sin(angle);
            y = r * Math.cos(angle);
            path.lineTo((float) (uy * x * w - ux * y + u), (float) (ux * x * w + uy * y + v));
            angle += anglestep;
        }

    }

    /**
     * Scratch objects that are reused by every draw call.
     */
    private Point2D2 dp;
    private Vec vv;
    private Vec auxv;
    private SphericalPort parent;
    private double ux, uy, u, v, w, r;
    private GeneralPath path;
}
