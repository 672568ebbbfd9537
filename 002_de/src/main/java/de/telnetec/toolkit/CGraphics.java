/*
 * Static Java2D drawing helpers for a diagram renderer. They draw lines, polylines, circles with
 * dash patterns fitted to the shape's length, arrowheads, images laid along a line, and multi-line
 * text that mixes plain runs with $-delimited formulas. Several methods share static scratch
 * state: the reusable circle and line shapes, and the xp/yp/plen point buffer that clearPath,
 * addPt and closePath fill before a fillPolygon call. Most drawing methods save and restore the
 * stroke, composite or font they change. Text goes through drawNobleString, which gathers CTeX
 * items per line with collect and renders them with flush, growing a CTeXBoxMetrics as it goes.
 */
package de.telnetec.toolkit;

import de.telnetec.math.Point2D;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.ArrowType;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CGraphics {
    private static final Logger cat = Logger.getLogger(CGraphics.class.getName());

    public static final float BORDER = 5.5f;

    /**
     * An 11 by 11 circle with an X-shaped cross traced inside it; the even-odd winding rule set
     * below makes the cross a hole when the path is filled.
     */
    public static final GeneralPath crossCirclePath = new GeneralPath(new Ellipse2D.Double(0,0,11,11));

    /**
     * Arrowhead shapes in unit coordinates, each with its tip at the origin and opening toward
     * negative x, so drawArrow(g, type, size, linesize) draws them in g's current coordinate
     * frame. Path 1 is an open chevron, paths 2 and 3 are closed triangles, and path 4 has a notch
     * at (-2, 0) that gives a barbed head.
     */
    public static final GeneralPath arrowPath1 = new GeneralPath(GeneralPath.WIND_NON_ZERO, 4);

    public static final GeneralPath arrowPath2 = new GeneralPath(GeneralPath.WIND_NON_ZERO, 4);

    public static final GeneralPath arrowPath3 = new GeneralPath(GeneralPath.WIND_NON_ZERO, 5);

    public static final GeneralPath arrowPath4 = new GeneralPath(GeneralPath.WIND_NON_ZERO, 6);

    /**
     * Scratch shapes reused by the circle and line methods; setFrame or setLine resets them before
     * each use, so no call depends on an earlier one.
     */
    private static Ellipse2D circle = new Ellipse2D.Double();

    private static Line2D line = new Line2D.Float();

    public static final int STRETCHX = 0;

    public static final int STRETCHXY = 1;

    public static final int ALIGNLEFT = 2;

    public static final int ALIGNRIGHT = 3;

    public static final int ALIGNCENTER = 4;

    /**
     * An empty pattern meaning "no custom dash pattern"; passing it leaves the choice between
     * solid and dashed to the dashtype index.
     */
    public static float[] defPattern = new float[0];

    public static GeneralPath trianglePath = new GeneralPath();

    static {
        trianglePath.moveTo(-1, -1);
        trianglePath.lineTo(0, 0);
        trianglePath.lineTo(-1, 1);
        trianglePath.closePath();
        // Under even-odd winding, the cross area inside the disk is enclosed twice and stays
        // unfilled.
        crossCirclePath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
        crossCirclePath.moveTo(3.75f,2.75f);
        crossCirclePath.lineTo(5.5f,4.5f);
        crossCirclePath.lineTo(7.25f,2.75f);
        crossCirclePath.lineTo(8.25f,3.75f);
        crossCirclePath.lineTo(6.5f,5.5f);
        crossCirclePath.lineTo(8.25f,7.25f);
        crossCirclePath.lineTo(7.25f,8.25f);
        crossCirclePath.lineTo(5.5f,6.5f);
        crossCirclePath.lineTo(3.75f,8.25f);
        crossCirclePath.lineTo(2.75f,7.25f);
        crossCirclePath.lineTo(4.5f,5.5f);
        crossCirclePath.lineTo(2.75f,3.75f);
        crossCirclePath.closePath();
        arrowPath1.moveTo(-2, 1);
        arrowPath1.lineTo(0, 0);
        arrowPath1.lineTo(-2, -1);
        arrowPath2.moveTo(-2, 1);
        arrowPath2.lineTo(0, 0);
        arrowPath2.lineTo(-2, -1);
        arrowPath2.closePath();
        arrowPath3.moveTo(-2, 1);
        arrowPath3.lineTo(0, 0);
        arrowPath3.lineTo(-2, -1);
        arrowPath3.closePath();
        arrowPath4.moveTo(-3, 1);
        arrowPath4.lineTo(0, 0);
        arrowPath4.lineTo(-3, -1);
        arrowPath4.lineTo(-2, 0);
        arrowPath4.closePath();
    }

    /**
     * Takes the centre from the point and delegates to the guarded drawCircle below.
     */
    public static void drawCircle(Graphics2D g, double radius, Point2D point) {
        drawCircle(g, radius, point.x, point.y);
    }

    /**
     * Here size is the radius: the frame spans centre minus size to centre plus size on each axis.
     */
    public static void fillCircle(Graphics2D g, double size, Point2D point) {
        circle.setFrame(point.getX() - size, point.getY() - size, size * 2, size * 2);
        g.fill(circle);

    }

    public static void drawCircle(Graphics2D g, double radius, double x, double y) {
        // Radii of 100000 or more and NaN radii are skipped, so nothing is drawn for them.
        if (radius < 100000 && !Double.isNaN(radius)) {
            circle.setFrame(x - radius, y - radius, radius * 2, radius * 2);
            g.draw(circle);
        }
    }

    public static void fillCircle(Graphics2D g, double radius, double x, double y) {
        if (radius < 100000 && !Double.isNaN(radius)) {
            circle.setFrame(x - radius, y - radius, radius * 2, radius * 2);
            g.fill(circle);
        }
    }

    /**
     * Shifts the origin, draws, then shifts back, so one coordinate array can be drawn at several
     * pixel offsets without being copied.
     */
    static void drawPoly(Graphics g, int[] xp, int[] yp, int len, int offx, int offy) {
        g.translate(offx, offy);
        g.drawPolyline(xp, yp, len);
        g.translate(-offx, -offy);
    }

    public static void drawPolyClosed(Graphics g, int[] xp, int[] yp, int len, int offx, int offy) {
        g.translate(offx, offy);
        g.drawPolygon(xp, yp, len);
        g.translate(-offx, -offy);
    }

    public static void fillPoly(Graphics g, int[] xp, int[] yp, int len) {
        if (len == 0)
            return;
        g.fillPolygon(xp, yp, len);
    }

    /**
     * Draws a round-capped polyline with stroke width 2*size-1, so size 1 gives width 1 and size 3
     * gives width 5; size 0 or an empty array draws nothing, and the caller's stroke is restored.
     */
    public static void drawPoly(Graphics2D g, int[] xp, int[] yp, int len, int size) {
        if (size == 0 || len < 1)
            return;
        Stroke stroke = g.getStroke();
        int dashlen = 0;
        float siz = size * 2 - 1;
        Stroke strok;
        if (dashlen > 0) {
            strok = new BasicStroke(siz, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{dashlen, dashlen}, 0);
        } else {
            strok = new BasicStroke(siz, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        }
        g.setStroke(strok);
        drawPoly(g, xp, yp, len, 0, 0);
        g.setStroke(stroke);
    }

    /**
     * Builds a thick closed outline by redrawing the one-pixel polygon at several pixel offsets.
     * Size 2 adds a plus-shaped set of four neighbours, and size 3 adds twelve offsets around
     * radius 2.
     */
    public static void drawPolyClosed(Graphics g, int[] xp, int[] yp, int len, int size) {
        if (size == 0)
            return;
        if (size == 1) {
            drawPolyClosed(g, xp, yp, len, 0, 0);
            return;
        }
        if (size == 2) {
            drawPolyClosed(g, xp, yp, len, 0, 0);
            drawPolyClosed(g, xp, yp, len, -1, 0);
            drawPolyClosed(g, xp, yp, len, 1, 0);
            drawPolyClosed(g, xp, yp, len, 0, -1);
            drawPolyClosed(g, xp, yp, len, 0, 1);
            return;
        }
        if (size == 3) {
            drawPolyClosed(g, xp, yp, len, 0, 0);
            drawPolyClosed(g, xp, yp, len, -2, 0);
            drawPolyClosed(g, xp, yp, len, -2, -1);
            drawPolyClosed(g, xp, yp, len, -1, -2);
            drawPolyClosed(g, xp, yp, len, 0, -2);
            drawPolyClosed(g, xp, yp, len, 1, -2);
            drawPolyClosed(g, xp, yp, len, 2, -1);
            drawPolyClosed(g, xp, yp, len, 2, 0);
            drawPolyClosed(g, xp, yp, len, 2, 1);
            drawPolyClosed(g, xp, yp, len, 1, 2);
            drawPolyClosed(g, xp, yp, len, 0, 2);
            drawPolyClosed(g, xp, yp, len, -1, 2);
            drawPolyClosed(g, xp, yp, len, -2, 1);
            return;
        }
        // For larger sizes the radius is size-1, and each step i draws offsets on that circle and
        // along both axes. For size 5, radius 4 and i = 3 give j = (int) sqrt(7) = 2, so the
        // offsets are (3,2), (3,0), (3,-2), (2,3), (0,3) and (-2,3).
        size--;
        for (int i = -size; i < size + 1; i++) {
            int j = (int) Math.sqrt(size * size - i * i);
            drawPolyClosed(g, xp, yp, len, i, j);
            drawPolyClosed(g, xp, yp, len, i, 0);
            drawPolyClosed(g, xp, yp, len, i, -j);
            drawPolyClosed(g, xp, yp, len, j, i);
            drawPolyClosed(g, xp, yp, len, 0, i);
            drawPolyClosed(g, xp, yp, len, -j, i);
        }
    }

    /**
     * Draws a circle outline whose dash period is fitted so a whole number of periods, at least
     * three, covers the circumference. The dash source is dashPattern when it is non-empty,
     * otherwise dashes[dashtype].
     */
    public static void drawCircle(Graphics2D g2d, double radius, double x, double y, float size,
                                  float dashing, int dashtype, boolean forSelection, float[] dashPattern) {
        if (size == 0)
            return;
        // A dashed circle with no dash scale falls back to a scale of 5.
        if ((dashtype != 0 || dashPattern.length > 0) & (dashing == 0.0f)) {
            dashing = 5.0f;
        }
        float len = (float) (radius * 2 * Math.PI);
        float[] dash = new float[0];
        float dashlen = 0.0f;
        if (dashtype > 0 || dashPattern.length > 0) {
            float[] dasht = dashes[dashtype];
            if (dashPattern.length > 0) dasht = dashPattern;
            dash = new float[dasht.length];
            float sum = 0;
            for (int i = 0; i < dasht.length; i++) {
                sum = sum + dasht[i];
            }
            // Example with radius 10, size 1, dashing 5 and dashtype 1 ({5,5}): len is about
            // 62.83, sum is 10 and dashunit is 0.2*5*1.5 = 1.5. That gives n = (int)(62.83/15) = 4
            // and dashlen about 1.571, so the dash array is about {7.85, 7.85} and four periods
            // fill the circle exactly.
            float dashunit = (float) (0.2 * dashing * (size < 2 ? 1.5 : size));
            int n = (int) (len / (sum * dashunit));
            if (n < 3) n = 3;
            dashlen = (len / (n * sum));
            // A zero or negative radius makes len zero or negative, and dashlen then falls back to 1.
            if (dashlen <= 0) dashlen = 1;
            for (int i = 0; i < dasht.length; i++) {
                dash[i] = dasht[i] * dashlen;
            }
        }
        BasicStroke stroke;
        if (dashtype > 0 || dashPattern.length > 0) {
            stroke = new BasicStroke(size, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND, 0, dash, 0);
        } else {
            stroke = new BasicStroke(size, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        }
        circle.setFrame(x - radius, y - radius, radius * 2, radius * 2);
        // For selection, the outline of the stroked circle is drawn with a 3-wide stroke,
        // producing a rim around the visible circle instead of the circle itself.
        if (forSelection) {
            Stroke s = g2d.getStroke();
            g2d.setStroke(new BasicStroke(3.0f));
            g2d.draw(stroke.createStrokedShape(circle));
            g2d.setStroke(s);
        } else {
            Stroke s = g2d.getStroke();
            g2d.setStroke(stroke);
            g2d.draw(circle);
            g2d.setStroke(s);
        }
    }

    /**
     * Resetting plen starts a new polygon in the shared xp/yp buffer; the arrow shapes add at most
     * five points to its 80 slots.
     */
    private static void clearPath() {
        plen = 0;
    }

    /**
     * Repeats the first point so the filled polygon is explicitly closed.
     */
    private static void closePath() {
        addPt(xp[0], yp[0]);
    }

    /**
     * Rounds to the nearest pixel, with .51 rather than .5 as the upward threshold. Because of the
     * offset, x = -0.7 gives (int) 9.79 - 10 = -1, whereas truncating -0.21 would have given 0.
     */
    private static void addPt(double x, double y) {
        // the +10/-10 offset keeps the rounding consistent for slightly negative coordinates
        xp[plen] = (int) (x + 0.49 + 10) - 10;
        yp[plen] = (int) (y + 0.49 + 10) - 10;
        plen++;
    }

    public static void drawLine(Graphics2D g, Point2D start, Point2D end, double size,
                                double dash, int dashType, boolean border, boolean forSelection, float[] dashPattern) {
        // Point-based entry point. Note that the argument order differs from the coordinate
        // overload: border comes before dash there.
        drawLine(g, start.getX(), start.getY(), end.getX(), end.getY(), (float) size, border, dash, dashType, forSelection, dashPattern);
    }

    /**
     * Draws a line segment whose dash period is fitted to the segment length. Dashing 0 with any
     * dashing requested becomes 5, and sizes of 0 or below draw nothing.
     */
    public static void drawLine(Graphics2D g2d, double x1, double y1, double x2, double y2, float size,
                                boolean border, double dashing, int dashtype, boolean forSelection, float[] dashPattern) {
        if ((dashtype != 0 || dashPattern.length > 0) & (dashing == 0.0f)) {
            dashing = 5.0f;
        }
        if (size <= 0)
            return;
        line.setLine(x1, y1, x2, y2);
        double dx = x2 - x1;
        double dy = y2 - y1;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        float[] dash = new float[0];
        float dashlen = 0.0f;
        if (dashtype > 0 || dashPattern.length > 0) {
            float[] dasht = dashes[dashtype];
            if (dashPattern.length > 0) dasht = dashPattern;
            dash = new float[dasht.length];
            float sum = 0;
            float first = dasht[0];
            for (int i = 0; i < dasht.length; i++) {
                sum = sum + dasht[i];
            }
            // The length left over after one leading dash (in dash units) is split into nn whole
            // periods. Example with length 100, size 2, dashing 5 and pattern {5,5}: dashunit is
            // 2, nn = (int)((100-10)/20) = 4 and dashlen = 90/40 = 2.25. The dash array becomes
            // {11.25, 11.25}, so the fifth dash starts at 90 and the line ends inside it.
            float dashunit = (float) (0.2 * dashing * (size < 2 ? 1.5 : size));
            int nn = (int) ((len - dashunit * first) / (sum * dashunit));
            if (nn < 1) nn = 1;
            dashlen = ((len - dashunit * first) / (nn * sum));
            // A segment shorter than one leading dash gives a zero or negative length here, and 1
            // is then used.
            if (dashlen <= 0) dashlen = 1;
            for (int i = 0; i < dasht.length; i++) {
                dash[i] = dasht[i] * dashlen;
            }
        }
        BasicStroke stroke;
        if (dashtype > 0 || dashPattern.length > 0) {
            stroke = new BasicStroke(size, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND, 0, dash, 0);
        } else {
            stroke = new BasicStroke(size, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        }
        // Selection draws the stroked outline with a 3-wide pen. Border mode draws the same
        // outline with the caller's stroke, so only the line's edge shows. The normal path strokes
        // the line directly and restores the previous stroke.
        if (forSelection) {
            Stroke s = g2d.getStroke();
            g2d.setStroke(new BasicStroke(3.0f));
            g2d.draw(stroke.createStrokedShape(line));
            g2d.setStroke(s);
        } else if (border) {
            g2d.draw(stroke.createStrokedShape(line));
        } else {
            Stroke s = g2d.getStroke();
            g2d.setStroke(stroke);
            g2d.draw(line);
            g2d.setStroke(s);
        }
    }

    /**
     * Places an image along the segment from (x1,y1) to (x2,y2), rotated to the segment's angle
     * and centred vertically on it, with alpha applied through SRC_OVER compositing; the old
     * composite is restored. Sizes of 0 or below draw nothing, and an unknown mode throws before
     * anything is drawn.
     */
    public static void renderImageAlongLine(Graphics2D g2d, double x1, double y1, double x2, double y2, float size, BufferedImage image, float alpha, int mode) {
        if (size <= 0) {
            return;
        }
        double dx = x2 - x1;
        double dy = y2 - y1;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        AffineTransform transform;
        Composite composite;
        switch (mode) {
            case 0:
                // stretch image along line
                transform = AffineTransform.getTranslateInstance(x1, y1);
                transform.concatenate(AffineTransform.getRotateInstance(Math.atan2(dy, dx)));
                // The x scale maps the image width onto the segment length, and the y scale is
                // 0.2*size independent of the length.
                transform.concatenate(AffineTransform.getScaleInstance(len / image.getWidth(), 0.2f * size));
                transform.concatenate(AffineTransform.getTranslateInstance(0.0d, -(image.getHeight() / 2.0f)));
                composite = g2d.getComposite();
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                g2d.drawImage(image, transform, null);
                g2d.setComposite(composite);
                break;
            case 1:
                // scale image uniformly to the line length
                transform = AffineTransform.getTranslateInstance(x1, y1);
                transform.concatenate(AffineTransform.getRotateInstance(Math.atan2(dy, dx)));
                float factor = len / image.getWidth();
                transform.concatenate(AffineTransform.getScaleInstance(factor, factor));
                transform.concatenate(AffineTransform.getTranslateInstance(0.0d, -(image.getHeight() / 2.0f)));
                composite = g2d.getComposite();
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                g2d.drawImage(image, transform, null);
                g2d.setComposite(composite);
                break;
            case 2:
                // tile image starting at end of line, with opposite direction
                transform = AffineTransform.getTranslateInstance(x2, y2);
                transform.concatenate(AffineTransform.getRotateInstance(Math.atan2(-dy, -dx)));
                transform.concatenate(AffineTransform.getScaleInstance(0.2f * size, 0.2f * size));
                composite = g2d.getComposite();
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                // v is the segment length counted in tile widths, and the loop draws ceil(v)
                // tiles, so the last tile can run past the start point.
                float v = len / (image.getWidth() * size * 0.2f);
                for (int i = 0; i < v; i++) {
                    AffineTransform t = (AffineTransform) transform.clone();
                    t.concatenate(AffineTransform.getTranslateInstance(i * image.getWidth(), -(image.getHeight() / 2.0f)));
                    g2d.drawImage(image, t, null);
                }
                g2d.setComposite(composite);
                break;
            case 3:
                // Same tiling as mode 2, but it starts at (x1,y1) and runs forward along the
                // segment.
                transform = AffineTransform.getTranslateInstance(x1, y1);
                transform.concatenate(AffineTransform.getRotateInstance(Math.atan2(dy, dx)));
                transform.concatenate(AffineTransform.getScaleInstance(0.2f * size, 0.2f * size));
                composite = g2d.getComposite();
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                v = len / (image.getWidth() * size * 0.2f);
                for (int i = 0; i < v; i++) {
                    AffineTransform t = (AffineTransform) transform.clone();
                    t.concatenate(AffineTransform.getTranslateInstance(i * image.getWidth(), -(image.getHeight() / 2.0f)));
                    g2d.drawImage(image, t, null);
                }
                g2d.setComposite(composite);
                break;
            case 4:
                transform = AffineTransform.getTranslateInstance(x1, y1);
                transform.concatenate(AffineTransform.getRotateInstance(Math.atan2(dy, dx)));
                transform.concatenate(AffineTransform.getScaleInstance(0.2f * size, 0.2f * size));
                composite = g2d.getComposite();
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                v = len / (image.getWidth() * size * 0.2f);
                // The corrector is zero or negative and shifts every tile back by half of the
                // overshoot. For v = 2.5, three tiles cover 3 widths, and the 0.5-width overshoot
                // is split as 0.25 at each end.
                double corrector = ((v - Math.ceil(v)) * image.getWidth()) / 2.0d;
                for (int i = 0; i < v; i++) {
                    AffineTransform t = (AffineTransform) transform.clone();
                    t.concatenate(AffineTransform.getTranslateInstance(i * image.getWidth() + corrector, -(image.getHeight() / 2.0f)));
                    g2d.drawImage(image, t, null);
                }
                g2d.setComposite(composite);
                break;
            default:
                throw new IllegalArgumentException("Cannot use mode " + mode + " for line images");
        }
    }

    /**
     * Draws a predefined arrowhead in g's current frame, scaled by (size+linesize)*0.9. The stroke
     * width is divided by that scale so lines come out linesize wide in unscaled units: for size 4
     * and linesize 1 the scale is 4.5 and strSize is about 0.222. The scale stays applied to g on
     * return; only the stroke is restored.
     */
    public static void drawArrow(Graphics2D g, int type, double size, double linesize) {
        if (linesize == 0) {
            return;
        }
        size += linesize;
        size *= 0.9;
        if (size == 0)
            size = 1;
        Stroke str = g.getStroke();
        g.scale(size, size);
        float strSize = (float) (linesize / size);
        switch (type) {
            case 0:
                g.setStroke(new BasicStroke(strSize, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
                g.draw(arrowPath1);
                break;
            case 1:
                g.setStroke(new BasicStroke(strSize, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
                g.draw(arrowPath2);
                break;
            case 2:
                // Filled types are outlined with a stroke of 1/size, which is one unscaled unit
                // wide, so their edges match the chevron types.
                g.fill(arrowPath3);
                g.setStroke(new BasicStroke((float)(1.0 / size), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
                g.draw(arrowPath3);
                break;
            case 3:
                g.fill(arrowPath4);
                g.setStroke(new BasicStroke((float)(1.0 / size), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
                g.draw(arrowPath4);
                break;
            default:
                cat.error("Unknown Arrow Type " + type);
                break;
        }
        g.setStroke(str);
    }

    /**
     * Draws the arrow four times, shifted one pixel right, down, left and up. The translations sum
     * to zero, so g ends where it started.
     */
    public static void drawArrowW(Graphics2D g, Point2D a, Point2D aeps, int sign, int t, int s, int size) {
        g.translate(+1, 0);
        drawArrow(g, a, aeps, sign, t, s, size);
        g.translate(-1, +1);
        drawArrow(g, a, aeps, sign, t, s, size);
        g.translate(-1, -1);
        drawArrow(g, a, aeps, sign, t, s, size);
        g.translate(+1, -1);
        drawArrow(g, a, aeps, sign, t, s, size);
        g.translate(0, 1);
    }

    /**
     * Does nothing unless both the appearance and the arrow type are given; otherwise it takes the
     * type and size from the arrow and the line width from the appearance.
     */
    public static void drawArrow(Graphics2D g, Point2D a, Point2D aeps, int sign, Appearance app, ArrowType arr) {
        if (app == null || arr == null)
            return;
        drawArrow(g, a, aeps, sign, arr.getType(), arr.getSize(), app.getLineSize());
    }

    public static void drawArrowW(Graphics2D g, Point2D a, Point2D aeps, int sign, Appearance app, ArrowType arr) {
        if (app == null || arr == null)
            return;
        drawArrowW(g, a, aeps, sign, arr.getType(), arr.getSize(), app.getLineSize());
    }

    /**
     * Builds the arrow's corner points from the direction aeps to a (reversed when sign is -1),
     * then hands them to drawArrowFinal; a and aeps must differ, or the normalisation divides by
     * zero. Example with a = (10,0), aeps = (0,0), sign 1, s = 3 and size 1: the unit direction is
     * (1,0) and s becomes 4. The base centre is (1,0), the tip moves back to (9,0), the base
     * corners are (1,-4) and (1,4), and the barb points are (-3,-4) and (-3,4).
     */
    public static void drawArrow(Graphics2D g, Point2D a, Point2D aeps, int sign, int t, int s, int size) {
        double ax = a.getX();
        double ay = a.getY();
        double aepsx = aeps.getX();
        double aepsy = aeps.getY();
        double lx = (ax - aepsx) * sign;
        double ly = (ay - aepsy) * sign;
        double nn = Math.sqrt(lx * lx + ly * ly);
        lx = lx / nn;
        ly = ly / nn;
        s += size;
        double ex = ax - s * lx * 2;
        double ey = ay - s * ly * 2;
        // Pulling the tip and the base back by the line width keeps a thick outline from reaching
        // past the point a.
        ax = ax - size * lx;
        ay = ay - size * ly;
        ex = ex - size * lx;
        ey = ey - size * ly;
        double b1x = ex + s * ly - s * lx;
        double b1y = ey - s * lx - s * ly;
        double b2x = ex - s * ly - s * lx;
        double b2y = ey + s * lx - s * ly;
        double a1x = ex + s * ly;
        double a1y = ey - s * lx;
        double a2x = ex - s * ly;
        double a2y = ey + s * lx;
        drawArrowFinal(t, g, ax, ay, ex, ey, a1x, a1y, a2x, a2y, b1x, b1y, b2x, b2y, size);
    }

    /**
     * Here (ex,ey) is the tip and (sx,sy) is the base centre. Type 0 draws two strokes from the
     * tip, type 1 fills a triangle and outlines it at the line width, type 2 only fills the
     * triangle, and type 3 fills the barbed four-point shape; any other type draws nothing.
     */
    public static void drawArrowFinal(int arrowType, Graphics2D g, double ex, double ey, double sx, double sy,
                                      double a1x, double a1y, double a2x, double a2y,
                                      double b1x, double b1y, double b2x, double b2y, int size) {
        switch (arrowType) {
            case 0:
                drawLine(g, ex, ey, a1x, a1y, size, false, 0, 0, false, defPattern);
                drawLine(g, ex, ey, a2x, a2y, size, false, 0, 0, false, defPattern);
                break;
            case 1:
                Color col = g.getColor();
                clearPath();
                addPt(a1x, a1y);
                addPt(ex, ey);
                addPt(a2x, a2y);
                closePath();
                g.fillPolygon(xp, yp, plen);
                g.setColor(col);
                drawLine(g, a1x, a1y, ex, ey, size, false, 0, 0, false, defPattern);
                drawLine(g, ex, ey, a2x, a2y, size, false, 0, 0, false, defPattern);
                drawLine(g, a2x, a2y, a1x, a1y, size, false, 0, 0, false, defPattern);
                break;
            case 2:
                clearPath();
                addPt(a1x, a1y);
                addPt(ex, ey);
                addPt(a2x, a2y);
                closePath();
                g.fillPolygon(xp, yp, plen);
                break;
            case 3:
                clearPath();
                addPt(sx, sy);
                addPt(b1x, b1y);
                addPt(ex, ey);
                addPt(b2x, b2y);
                closePath();
                g.fillPolygon(xp, yp, plen);
                break;
        }
    }

    /**
     * Builds the path from float coordinates without rounding, so the fill keeps sub-pixel
     * precision; a count of 0 draws nothing.
     */
    public static void fillPolygon(Graphics2D g, float[] xpts, float[] ypts, int count) {
        if (count == 0)
            return;
        GeneralPath poly = new GeneralPath();
        poly.moveTo(xpts[0], ypts[0]);
        for (int i = 1; i < count; i++) {
            poly.lineTo(xpts[i], ypts[i]);
        }
        g.fill(poly);
    }

    public static void drawPolygon(Graphics2D g, float[] xpts, float[] ypts, int count) {
        if (count == 0)
            return;
        GeneralPath poly = new GeneralPath();
        poly.moveTo(xpts[0], ypts[0]);
        for (int i = 1; i < count; i++) {
            poly.lineTo(xpts[i], ypts[i]);
        }
        g.draw(poly);
    }

    /**
     * Draws each edge as a separate solid line of the given width. No edge is added from the last
     * point back to the first, and the polygon must have at least one point.
     */
    public static void drawPolygon(Graphics2D g, Polygon polygon, int size) {
        int oldpointx = polygon.xpoints[0];
        int oldpointy = polygon.ypoints[0];
        for (int i = 1; i < polygon.npoints; i++) {
            int xpoint = polygon.xpoints[i];
            int ypoint = polygon.ypoints[i];
            drawLine(g, oldpointx, oldpointy, xpoint, ypoint, size, false, 0, 0, false, defPattern);
            oldpointx = xpoint;
            oldpointy = ypoint;
        }
    }

    /**
     * Builds a font from the flags and delegates to the Font-based drawNobleString. Adding 1 for
     * bold equals Font.BOLD, and the size is truncated to whole points; the caller's font is
     * restored afterwards.
     */
    public static void drawNobleString(String text, double x, double y, int align, double size, boolean bold, boolean italics, String fontfamily, Graphics2D g) {
        Font f = g.getFont();
        int t = 0;
        if (bold) t++;
        if (italics) t += Font.ITALIC;
        Font fn = new Font(fontfamily, t, (int) size);
        CGraphics.drawNobleString(text, x, y, align, fn, g);
        g.setFont(f);
    }

    private static int plen;

    private static int[] xp = new int[80];

    private static int[] yp = new int[80];

    /**
     * Copies the current font into a new Font and sets it on g, so the formula renderer takes its
     * fonts from the same family, style and size as the surrounding text.
     */
    public static CTeX createFormula(String text, Graphics2D g) {
        CTeXRenderer ct = new CTeXRenderer();
        Font fo = g.getFont();
        Font fn = new Font(fo.getFamily(), fo.getStyle(), fo.getSize());
        g.setFont(fn);
        ct.setFonts(g);
        ct.setFormula(text, 0, 0);
        return ct;
    }

    /**
     * Wraps a plain text run in a CTeX item holding the source and the metrics of the current
     * font.
     */
    static void collect(Vector<CTeX> textline, String str, FontMetrics fm) {
        CTeX wrapper = new CTeX();
        wrapper.source = str;
        wrapper.myFm = fm;
        textline.add(wrapper);
    }

    static void collect(Vector<CTeX> textline, CTeX formula) {
        textline.add(formula);
    }

    /**
     * Renders one collected line and returns the y of its bottom edge. On the first line, y is
     * already the baseline; later lines move down by the tallest ascent first. halign 1 centres
     * (hoffset -40 for a width of 80), 2 right-aligns, and any other value aligns left.
     */
    static double flush(Vector<CTeX> textline, double x, double y,
                        boolean first, Font font, Graphics2D g, CTeXBoxMetrics box, int halign) {
        double asc = 0;
        double desc = 0;
        double width = 0;
        Font f = g.getFont();
        for (CTeX item : textline) {
            asc = Math.max(asc, item.getAsc());
            desc = Math.max(desc, item.getDesc());
            width += item.getWidth();
        }
        if (!first)
            y += asc;
        double hoffset;
        switch (halign) {
            case 1:
                // centered
                hoffset = -width / 2;
                break;
            case 2:
                // right aligned
                hoffset = -width;
                break;
            default:
                hoffset = 0;
                break;
        }
        for (CTeX item : textline) {
            g.setFont(font);
            item.setCol(g.getColor());
            item.renderFormula(x + hoffset, y, g, item);
            x += item.getWidth();
        }
        // Clearing the vector lets drawNobleString reuse it for the next line.
        textline.clear();
        y += desc;
        // The first line sets the box ascent and adds its descent; later lines add their full
        // height to the descent, and the box width keeps the widest line.
        if (first) {
            box.setAsc(asc);
            box.advanceDesc(desc);
        }
        if (!first)
            box.advanceDesc(asc + desc);
        box.width = Math.max(width, box.width);
        g.setFont(f);
        return y;
    }

    /*
      collect line. until a $text$ or nl is found
      when found flush the line, maintaining y-ypos.
    */

    public static CTeXBoxMetrics drawNobleString(String text, double x, double y, int align, Font font, Graphics2D g) {
        Font f = g.getFont();
        Vector<CTeX> textline = new Vector<>();
        CTeXBoxMetrics box = new CTeXBoxMetrics();
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        // Splitting on $ with the delimiters dropped makes the tokens alternate between text and
        // formula, starting with a formula when the text begins with $. For example, "a $x^2$ b"
        // gives the text "a ", the formula "x^2" and the text " b".
        StringTokenizer st = new StringTokenizer(text, "$", false);
        boolean isFormula = text.startsWith("$");
        boolean first = true;
        boolean lastwasnl = false;
        while (st.hasMoreTokens()) {
            String str = st.nextToken();
            if (!isFormula) {
                StringTokenizer stn = new StringTokenizer(str, "\n", true);
                while (stn.hasMoreTokens()) {
                    String textstr = stn.nextToken();
                    if (textstr.equals("\n")) {
                        // done with line
                        y = flush(textline, x, y, first, font, g, box, align) + fm.getAscent() * 0.2;
                        box.advanceDesc(fm.getAscent() * 0.2);
                        first = false;
                        if (lastwasnl) {
                            // empty line
                            textline.add(new CTeXWhiteSpace(fm.getAscent() * 0.3));
                            y = flush(textline, x, y, first, font, g, box, align) + fm.getAscent() * 0.2;
                            box.advanceDesc(fm.getAscent() * 0.2);
                        }
                        lastwasnl = true;
                    } else {
                        collect(textline, textstr, fm);
                        lastwasnl = false;
                    }
                }
            } else {
                collect(textline, createFormula(str, g));
            }
            isFormula = !isFormula;
        }
        // Whatever remains after the last newline is rendered here; its returned y is not needed
        // because the box already holds the total size.
        flush(textline, x, y, first, font, g, box, align);
        g.setFont(f);
        box.advanceDesc(fm.getAscent() * 0.2);
        return box;
    }

    /**
     * Dash patterns indexed by dashtype: 0 solid, 1 equal dash and gap, 2 long dash with short
     * gap, 3 zero-length dashes that round caps draw as dots, and 4 dash-dot. The values are
     * relative units that are multiplied by the fitted dashlen.
     */
    public static float[][] dashes = {
            {},
            new float[]{ 5, 5 },
            new float[]{ 5, 2 },
            new float[]{ 0, 2 },
            new float[]{ 5, 2, 0, 2}
    };

    /**
     * Dashed polyline whose dash period is fitted to a fixed reference length of 300 instead of
     * the path length, and which uses only the dashes table. Example with size 2, dashing 5 and
     * dashtype 1: dashunit is 2, n = (int)(300/20) = 15 and dashlen is 2, giving dashes of {10,
     * 10}. count must be at least 1 because the first point is always read.
     */
    public static void drawPoly(Graphics2D g, double[] x, double[] y, int count, int size, float dashing, int dashtype, boolean forSelection) {
        Stroke oldStroke = g.getStroke();
        if ((dashtype != 0) & (dashing == 0.0f)) dashing = 5.0f;
        if (size <= 0) {
            return;
        }
        double len = 300;
        float[] dash = new float[0];
        float dashlen = 0.0f;
        if (dashtype > 0) {
            float[] dasht = dashes[dashtype];
            dash = new float[dasht.length];
            float sum = 0;
            for (int i = 0; i < dasht.length; i++) {
                sum = sum + dasht[i];
            }
            float dashunit = (float) (0.2 * dashing * (size < 2 ? 1.5 : size));
            int n = (int) (len / (sum * dashunit));
            if (n < 1) n = 1;
            dashlen = ((float) len / (n * sum));
            if (dashlen < 0) dashlen = 1;
            for (int i = 0; i < dasht.length; i++) {
                dash[i] = dasht[i] * dashlen;
            }
        }
        BasicStroke stroke;
        if (dashtype > 0) {
            stroke = new BasicStroke(size, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, dash, 0);
        } else {
            stroke = new BasicStroke(size, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        }
        GeneralPath p = new GeneralPath();
        p.moveTo((float) x[0], (float) y[0]);
        for (int i = 1; i < count; i++) {
            p.lineTo((float) x[i], (float) y[i]);
        }
        // Selection draws the outline of the stroked path with a 3-wide pen, producing a rim
        // around the visible polyline.
        if (forSelection) {
            Stroke s = g.getStroke();
            g.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.draw(stroke.createStrokedShape(p));
            g.setStroke(s);
        } else {
            Stroke s = g.getStroke();
            g.setStroke(stroke);
            g.draw(p);
            g.setStroke(s);
        }
        g.setStroke(oldStroke);
    }

    /**
     * count must be at least 1, since the first point is read before the loop.
     */
    public static void fillPoly(Graphics2D g, double[] x, double[] y, int count) {
        GeneralPath p = new GeneralPath();
        p.moveTo((float) x[0], (float) y[0]);
        for (int i = 1; i < count; i++) {
            p.lineTo((float) x[i], (float) y[i]);
        }
        g.fill(p);
    }

    /**
     * Switches the default screen to full-screen mode with this window only when the device
     * supports it; otherwise nothing changes.
     */
    public static void setFullScreen(Window w) {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gs = ge.getDefaultScreenDevice();
        gs.getDefaultConfiguration();
        if (gs.isFullScreenSupported()) {
            gs.setFullScreenWindow(w);
        }
    }

    /**
     * Returns null when either dimension is zero; otherwise returns a translucent image in the
     * default screen's format.
     */
    public static BufferedImage createCompatibleImage(int w, int h) {
        if (w * h == 0) return null;
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gs = ge.getDefaultScreenDevice();
        GraphicsConfiguration gc = gs.getDefaultConfiguration();
        return gc.createCompatibleImage(w, h, Transparency.TRANSLUCENT);
    }

    /**
     * The highlight is drawn one size thicker underneath, then the line is drawn on top in its own
     * colour. For thickness 2, widths of 5 and 3 leave a one-pixel rim on each side.
     */
    public static void draw(Graphics2D g, Color highlight, Color color,
                            int[] xArray, int[] yArray, int count, int thickness, boolean drawSelected) {
        if (drawSelected) {
            g.setColor(highlight);
            drawPoly(g, xArray, yArray, count, thickness + 1);
        }
        g.setColor(color);
        drawPoly(g, xArray, yArray, count, thickness);
    }

    /**
     * The highlight uses the selection mode of drawPoly, which outlines the stroked path, and then
     * the normal line is drawn over it.
     */
    public static void draw(Graphics2D g, Color highlight, Color color,
                            double[] xArray, double[] yArray, int count, int thickness, float dashing, int dashtype, boolean drawSelected) {
        if (drawSelected) {
            g.setColor(highlight);
            drawPoly(g, xArray, yArray, count, thickness, dashing, dashtype, true);
        }
        g.setColor(color);
        drawPoly(g, xArray, yArray, count, thickness, dashing, dashtype, false);
    }

    public static void fill(Graphics2D g, Color highlight, Color color,
                            int[] xArray, int[] yArray, int count) {
        g.setColor(color);
        fillPoly(g, xArray, yArray, count);
    }

    public static void fill(Graphics2D g, Color highlight, Color color,
                            double[] xArray, double[] yArray, int count) {
        g.setColor(color);
        fillPoly(g, xArray, yArray, count);
    }

    /**
     * Same highlight-then-draw order as draw, for circles; defPattern leaves the dash choice to
     * dashtype.
     */
    public static void drawCirc(Graphics2D g, Color highlight, Color color,
                                double rad, double x, double y, float thickness, float dashing, int dashtype, boolean drawSelected) {
        if (drawSelected) {
            g.setColor(highlight);
            drawCircle(g, rad, x, y, thickness, dashing, dashtype, true, defPattern);
        }
        g.setColor(color);
        drawCircle(g, rad, x, y, thickness, dashing, dashtype, false, defPattern);
    }
}
