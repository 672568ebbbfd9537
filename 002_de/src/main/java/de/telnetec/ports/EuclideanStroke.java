/*
 * Turns a stored stroke shape, held as point lists in shapeX and shapeY, into a screen polyline
 * for the element it renders, and then draws and hit-tests that polyline. recalc maps the shape
 * according to the render type. Types 1 to 3 lay it along the segment between two line positions,
 * type 4 places it at one anchor, and type 5 wraps it around an anchor in polar form. recalc fills
 * plx and ply, their truncated copies plxi and plyi, and the bounding box. draw, drawX and isHot
 * only read these arrays, so recalc must run after any change and before drawing or hit-testing.
 * Types 3 and 5 keep sorted breakpoints in moda, where the shape falls back onto the bare line or
 * circle.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Point2D;
import de.telnetec.toolkit.CGraphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

public class EuclideanStroke extends EuclideanShape {
    /**
     * Screen end points: s is the start and e the end of the line. Type 5 uses s as the centre and
     * only e's x as a radius factor.
     */
    Point2D s = new Point2D();
    Point2D e = new Point2D();
    /**
     * End points from the previous sort, used to keep s and e on the same ends across recalcs.
     */
    Point2D olds = new Point2D();
    Point2D olde = new Point2D();
    /**
     * False until sort has first oriented s to the first anchor.
     */
    boolean recalced = false;
    /**
     * Number of valid points in the shape and polyline arrays; zero makes both draw methods return
     * at once.
     */
    int len = 0;
    int newn, n;
    /**
     * shapeX and shapeY hold the shape in local units, plx and ply the mapped screen points, and
     * plxi and plyi those points truncated to int for AWT drawing.
     */
    protected double[] shapeX, shapeY, plx, ply;
    protected int[] plxi, plyi;
    /**
     * Bounding box of plxi and plyi, used by isHot for a quick reject.
     */
    protected int bbx1, bby1, bbx2, bby2;

    /**
     * A type 4 stroke with fewer than three points is drawn as a small oval at its first point
     * instead of a polyline.
     */
    public void drawPLXYI(Graphics g) {
        if (len < 3 && getRenderType() == 4)
            g.drawOval(plxi[0] - 1, plyi[0] - 1, 2, 2);
        else
            g.drawPolyline(plxi, plyi, len);
    }

    /**
     * Thickens the polyline by redrawing it at small pixel offsets, moving the origin with
     * translate between passes. Each group of translations sums to zero, so g ends where it began.
     */
    public void drawX(Graphics g) {
        ViewPortElement vpe = (ViewPortElement) alias;
        Appearance app = vpe.getIdea().getAppearance();
        Color mainColor = vpe.proposedMainColor();
        Color highlight = vpe.viewport.colorSpace.getSelectionColor();
        int width = app.polarSize;
        if (len == 0)
            return;

        // Selected or highlighted non-trace elements first get a highlight ring one pixel wider
        // than the main stroke, so the main colour drawn afterwards covers its centre.
        if (vpe.selectionMasterSelOrHigh() && !vpe.isATrace) {
            g.setColor(highlight);
            // Offsets (-1,0), (0,-1), (1,0) and (0,1) form a ring of radius one around the stroke.
            if (width == 1) {
                g.translate(-1, 0);
                drawPLXYI(g);
                g.translate(1, -1);
                drawPLXYI(g);
                g.translate(1, 1);
                drawPLXYI(g);
                g.translate(-1, 1);
                drawPLXYI(g);
                g.translate(0, -1);
            } else if (width == 2) {
                // Cumulative offsets trace a diamond of radius two, from (-2,0) round to (-1,1);
                // the final (1,-1) returns to the origin.
                g.translate(-2, 0);
                drawPLXYI(g);
                g.translate(1, -1);
                drawPLXYI(g);
                g.translate(1, -1);
                drawPLXYI(g);
                g.translate(1, 1);
                drawPLXYI(g);
                g.translate(1, 1);
                drawPLXYI(g);
                g.translate(-1, 1);
                drawPLXYI(g);
                g.translate(-1, 1);
                drawPLXYI(g);
                g.translate(-1, -1);
                drawPLXYI(g);
                g.translate(1, -1);
            } else {
                // Twelve offsets, from (-3,-1) round to (-3,1), form an octagon ring of radius
                // three; the final (3,-1) returns to the origin.
                g.translate(-3, -1);
                drawPLXYI(g);
                g.translate(1, -1);
                drawPLXYI(g);
                g.translate(1, -1);
                drawPLXYI(g);
                g.translate(2, 0);
                drawPLXYI(g);
                g.translate(1, 1);
                drawPLXYI(g);
                g.translate(1, 1);
                drawPLXYI(g);
                g.translate(0, 2);
                drawPLXYI(g);
                g.translate(-1, 1);
                drawPLXYI(g);
                g.translate(-1, 1);
                drawPLXYI(g);
                g.translate(-2, 0);
                drawPLXYI(g);
                g.translate(-1, -1);
                drawPLXYI(g);
                g.translate(-1, -1);
                drawPLXYI(g);
                g.translate(3, -1);
            }
        }

        g.setColor(mainColor);

        // Main pass: first the copy at the origin. Width above 2 adds sixteen offsets filling a
        // ring of radius two, from (-2,0) round to (-2,1). Width 2 adds the four neighbours at
        // distance one.
        drawPLXYI(g);
        if (width > 2) {
            g.translate(-2, 0);
            drawPLXYI(g);
            g.translate(0, -1);
            drawPLXYI(g);
            g.translate(1, 0);
            drawPLXYI(g);
            g.translate(0, -1);
            drawPLXYI(g);
            g.translate(1, 0);
            drawPLXYI(g);
            g.translate(1, 0);
            drawPLXYI(g);
            g.translate(0, 1);
            drawPLXYI(g);
            g.translate(1, 0);
            drawPLXYI(g);
            g.translate(0, 1);
            drawPLXYI(g);
            g.translate(0, 1);
            drawPLXYI(g);
            g.translate(-1, 0);
            drawPLXYI(g);
            g.translate(0, 1);
            drawPLXYI(g);
            g.translate(-1, 0);
            drawPLXYI(g);
            g.translate(-1, 0);
            drawPLXYI(g);
            g.translate(0, -1);
            drawPLXYI(g);
            g.translate(-1, 0);
            drawPLXYI(g);
            // (2,-1) undoes the accumulated (-2,1), so the origin is restored.
            g.translate(2, -1);
        } else if (width == 2) {
            g.translate(-1, 0);
            drawPLXYI(g);
            g.translate(1, -1);
            drawPLXYI(g);
            g.translate(1, 1);
            drawPLXYI(g);
            g.translate(-1, 1);
            drawPLXYI(g);
            // This returns to the origin, and the stroke is drawn there once more.
            g.translate(0, -1);
            drawPLXYI(g);
        } else if (width == 1)
            drawPLXYI(g);
    }

    /**
     * Two calls share the same points, width, the constant 5 and the dash type. The highlight pass
     * (last argument true) runs only for selected or highlighted non-trace elements, and the main
     * pass then draws over it.
     */
    @Override
    public void draw(Graphics2D g) {
        ViewPortElement vpe = (ViewPortElement) alias;
        Appearance app = vpe.idea.getAppearance();
        Color mainColor = vpe.proposedMainColor();
        Color highlight = vpe.viewport.colorSpace.getSelectionColor();
        int width = app.polarSize;
        if (len == 0)
            return;

        if (vpe.selectionMasterSelOrHigh() && !vpe.isATrace) {
            g.setColor(highlight);

            CGraphics.draw(g, highlight, mainColor, plx, ply, len, width,
                    5, app.dashType, true);
        }
        g.setColor(mainColor);

        CGraphics.draw(g, highlight, mainColor, plx, ply, len, width, 5,
                app.dashType, false);
    }

    int modn = 0;
    int maxn = 0;
    Point tmpp = new Point();

    /**
     * When the requested size exceeds maxn, a fresh moda of exactly that size is allocated and the
     * old values are dropped. Callers reset modn first and refill the array with insert.
     */
    private void ensureModCapacity(int capacity) {
        if (capacity > maxn) {
            moda = new double[capacity];
        }
    }

    /**
     * Sorted breakpoints: parameters along the line for type 3, angles for type 5. Only the first
     * modn entries are valid.
     */
    double[] moda;

    /**
     * Index of the bracket found by between. It is kept across calls, so each search starts where
     * the previous point ended.
     */
    int actmod = 0;

    /**
     * Moves actmod until moda[actmod] <= x <= moda[actmod+1], walking down and then up. The
     * wrap-around entries that type 5 adds bound the walk.
     */
    private void between(double x) {
        while (moda[actmod] > x)
            actmod--;
        while (moda[actmod + 1] < x)
            actmod++;
    }

    /**
     * Insertion-sort step: larger entries shift one place right and x goes into the gap, so
     * moda[0..modn) stays ascending. An equal value goes after the existing ones. For example,
     * inserting 0.5 into [0, 1] gives [0, 0.5, 1].
     */
    private void insert(double x) {
        int i;
        for (i = modn; i > 0 && moda[i - 1] > x; i--) {
            moda[i] = moda[i - 1];
        }
        moda[i] = x;
        modn++;
    }

    /**
     * e's coordinates are copied first because e is overwritten before s is set.
     */
    private void swapES() {
        double x, y;
        x = e.getX();
        y = e.getY();
        e.setLocation(s);
        s.setLocation(x, y);
    }

    /**
     * Keeps s and e on the same ends of the line between recalcs. Without both anchors it returns
     * and leaves them as found.
     */
    private void sort() {
        EuclideanPort port = (EuclideanPort) alias.getPort();

        PGFlat a1 = ((ViewPortElement) alias).idea.getScribbleShape()
                .anchor1;
        PGFlat a2 = ((ViewPortElement) alias).idea.getScribbleShape()
                .anchor2;
        if (a1 == null || a2 == null)
            return;

        // First call: s must lie at anchor1's screen position. If it is more than sqrt(0.1) pixels
        // away, the points arrived reversed and are swapped.
        if (!recalced) {
            port.etrans.toPoint(a1.coord, tmpp);
            double dx = tmpp.x - s.getX(), dy = tmpp.y - s.getY();
            if (dx * dx + dy * dy > 0.1)
                swapES();
            olds.setLocation(s);
            olde.setLocation(e);
            recalced = true;
        } else {
            // Later calls: if pairing the old start with the new end, or the old end with the new
            // start, gives the closer match, the ends have swapped and are swapped back.
            double d1 = olds.distanceSq(s), d2 = olde.distanceSq(e), d3 = olds
                    .distanceSq(e), d4 = olde.distanceSq(s);
            if (Math.min(d1, d2) > Math.min(d3, d4))
                swapES();
            olds.setLocation(s);
            olde.setLocation(e);
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void recalc() {
        int i, j;
        EuclideanPort port = (EuclideanPort) alias.getPort();
        // Perpendicular unit used by type 1 and by literal type 3: scale/25 pixels, so a scale of
        // 100 gives 4.
        double sca = port.etrans.scale / 25;

        // Called first. Here it does nothing, so shapeX, shapeY and len must already be set.
        init();

        switch (getRenderType()) {
            // Type 1: shapeX runs from e (0) to s (1) along the segment, while shapeY is an offset
            // along the unit normal times sca. The stroke's width therefore stays fixed as the
            // segment grows.
            case 1:
                port.toPoint(((GenericLine) alias).apos, s);
                port.toPoint(((GenericLine) alias).bpos, e);
                double v1x = s.getX() - e.getX(), v1y = s.getY() - e.getY();
                double norm = Math.sqrt(v1x * v1x + v1y * v1y), nv1x = v1x
                        / norm * sca, nv1y = v1y / norm * sca, nv2x = nv1y, nv2y = -nv1x;
                for (i = 0; i < len; i++) {
                    plx[i] = v1x * shapeX[i] + nv2x * shapeY[i] + e.getX();
                    ply[i] = v1y * shapeX[i] + nv2y * shapeY[i] + e.getY();
                    plxi[i] = (int) plx[i];
                    plyi[i] = (int) ply[i];
                }
                break;
            // Type 2: the normal is the segment rotated but not normalised, so the whole shape
            // scales with the segment's length.
            case 2:
                port.toPoint(((GenericLine) alias).apos, s);
                port.toPoint(((GenericLine) alias).bpos, e);
                v1x = s.getX() - e.getX();
                v1y = s.getY() - e.getY();
                double v2x = v1y, v2y = -v1x;
                for (i = 0; i < len; i++) {
                    plx[i] = v1x * shapeX[i] + v2x * shapeY[i] + e.getX();
                    ply[i] = v1y * shapeX[i] + v2y * shapeY[i] + e.getY();
                    plxi[i] = (int) plx[i];
                    plyi[i] = (int) ply[i];
                }
                break;
            // Type 3: like type 2, but the sideways offset is shaped per interval so that it
            // shrinks to zero at each breakpoint in moda.
            case 3:
                modn = 0;

                port.toPoint(((GenericLine) alias).apos, s);
                port.toPoint(((GenericLine) alias).bpos, e);
                sort();

                // A segment breaks at both ends and at its arrow position; a fraction of 50 gives
                // 0.5.
                if (((ViewPortElement) alias).idea instanceof PGSegment) {
                    ensureModCapacity(3);
                    insert(0);
                    insert(((ViewPortElement) alias).idea.getArrow()
                            .getFraction() / 100.0);
                    insert(1);
                } else {
                    Vector v = ((ViewPortElement) alias).idea.incidences;
                    ensureModCapacity(v.size());
                    // Other lines break at clipping incidences. Each one becomes a parameter from
                    // s to e by dividing along the axis with the larger extent, which keeps the
                    // divisor away from zero.
                    if (Math.abs(s.getX() - e.getX()) > Math.abs(s.getY() - e.getY())) {
                        for (j = 0; j < v.size(); j++) {
                            PGFlat tmp = (PGFlat) v.elementAt(j);
                            if (tmp instanceof PGFlat && tmp.isClipper()) {
                                port.etrans.toPoint(tmp.coord, tmpp);
                                insert((tmpp.x - s.getX())
                                        / (e.getX() - s.getX()));
                            }
                        }
                    } else {
                        for (j = 0; j < v.size(); j++) {
                            PGFlat tmp = (PGFlat) v.elementAt(j);
                            if (tmp instanceof PGFlat && tmp.isClipper()) {
                                port.etrans.toPoint(tmp.coord, tmpp);
                                insert((tmpp.y - s.getY())
                                        / (e.getY() - s.getY()));
                            }
                        }
                    }
                }

                v1x = s.getX() - e.getX();
                v1y = s.getY() - e.getY();
                v2x = v1y;
                v2y = -v1x;
                j = 0;
                for (i = 0; i < len; i++) {
                    // x is the parameter measured from s, since plx = e + shapeX*(s-e). j advances
                    // to the first breakpoint not below x.
                    double x = 1 - shapeX[i], y;
                    while (j < modn && x > moda[j])
                        j++;
                    // x2 and x1 are the breakpoints below and above x, clamped to the first and
                    // last entries. With no breakpoints both are 0, and the offset becomes 0.
                    double x1 = modn == 0 ? 0 : j < modn - 1 ? moda[j] : moda[modn - 1], x2 = modn == 0 ? 0 : j > 0 ? moda[j - 1] : moda[0];
                    double delta = x2 - x1;
                    // Quartic bump: the ratio is -1/4 at the middle of the interval and 0 at its
                    // ends. Example: breaks at 0 and 0.5 with x = 0.25 give delta -0.5, ratio
                    // -0.25 and y = 0.5*shapeY, so the height follows the interval's length. A
                    // delta of 0 makes this NaN, hence the fallback to 0.
                    y = (x - x1) * (x - x2) / (delta * delta);
                    if (delta != 0)
                        y = -y * y * delta * 16 * shapeY[i];
                    else
                        y = 0;

                    plx[i] = v1x * shapeX[i] + v2x * y + e.getX();
                    ply[i] = v1y * shapeX[i] + v2y * y + e.getY();

                    // Literal rendering discards the bump and uses the type 1 mapping.
                    if (alias.getLiteralRendering()) {
                        norm = Math.sqrt(v1x * v1x + v1y * v1y);
                        double nvx1 = v1x / norm * sca, nvy1 = v1y / norm * sca, nvx2 = nvy1, nvy2 = -nvx1;
                        plx[i] = v1x * shapeX[i] + nvx2 * shapeY[i] + e.getX();
                        ply[i] = v1y * shapeX[i] + nvy2 * shapeY[i] + e.getY();
                    }
                    plxi[i] = (int) plx[i];
                    plyi[i] = (int) ply[i];
                }
                break;
            // Type 4: the shape is in pixels, placed at anchor 1 without scaling or rotation.
            case 4:
                s.setLocation(alias.getAnchor(1));
                double scale = 1;
                for (i = 0; i < len; i++) {
                    plx[i] = scale * shapeX[i] + s.getX();
                    ply[i] = scale * shapeY[i] + s.getY();
                    plxi[i] = (int) plx[i];
                    plyi[i] = (int) ply[i];
                }
                break;
            // Type 5: a polar shape around anchor 1, with shapeX as a radius factor and shapeY as
            // an angle. Incidences with a visible appearance become angle breakpoints.
            case 5:
                s.setLocation(alias.getAnchor(1));
                e.setLocation(alias.getAnchor(2));

                modn = 0;
                actmod = 0;
                Vector v = ((ViewPortElement) alias).idea.incidences;
                ensureModCapacity(v.size() + 2);
                for (j = 0; j < v.size(); j++) {
                    PGFlat tmp = (PGFlat) v.elementAt(j);
                    if (tmp instanceof PGFlat && tmp.appearance != Appearance.nullinstance) {
                        port.etrans.toPoint(tmp.coord, tmpp);
                        // atan2 takes the x difference first, matching sin for x and cos for y
                        // below.
                        insert(Math.atan2(tmpp.x - s.getX(), tmpp.y - s.getY()));
                    }
                }
                // Wrap-around entries: the first angle plus 2π goes last, then the last real
                // angle, now at modn-2, minus 2π goes first. Any angle from -π to π then lies
                // between two entries.
                if (modn > 0) {
                    insert(moda[0] + 2 * Math.PI);
                    insert(moda[modn - 2] - 2 * Math.PI);
                }

                double rad, ang;
                scale = ((EuclideanPort) alias.getPort()).etrans.scale;
                for (i = 0; i < len; i++) {
                    rad = shapeX[i];
                    ang = shapeY[i];
                    if (modn != 0) {
                        between(ang);
                        double y, ang1, ang2, delta;
                        ang1 = moda[actmod];
                        ang2 = moda[actmod + 1];
                        delta = ang2 - ang1;
                        // The blend y is 0 at breakpoints, which gives radius 1, and delta/(2π) at
                        // the middle. With one incidence, delta is 2π, so y = 1 and the full shape
                        // radius shows midway between.
                        y = (ang - ang1) * (ang - ang2) / (delta * delta);
                        if (delta != 0)
                            y = -y * y * delta * 8 / Math.PI;
                        else
                            y = 0;
                        y = Math.abs(y);
                        rad = 1 - y + y * rad;
                    }
                    // e's x multiplies the port scale to set the overall radius.
                    plx[i] = e.getX() * scale * rad * Math.sin(ang) + s.getX();
                    ply[i] = e.getX() * scale * rad * Math.cos(ang) + s.getY();
                    plxi[i] = (int) plx[i];
                    plyi[i] = (int) ply[i];
                }
                break;
            default:
                break;
        }
        // Reads plxi[0] even when len is 0, so the arrays need at least one entry.
        bbx1 = plxi[0];
        bby1 = plyi[0];
        bbx2 = plxi[0];
        bby2 = plyi[0];
        for (i = 0; i < len; i++) {
            if (bbx1 > plxi[i])
                bbx1 = plxi[i];
            if (bby1 > plyi[i])
                bby1 = plyi[i];
            if (bbx2 < plxi[i])
                bbx2 = plxi[i];
            if (bby2 < plyi[i])
                bby2 = plyi[i];
        }
    }

    /**
     * Uses the same test as isHot.
     */
    @Override
    public boolean isHotAll(int x, int y) {
        return isHot(x, y);
    }
    @Override
    public boolean isHot(int x, int y) {
        // A point whose scribble shape is geometric is hit-tested by the point itself. Its
        // renderer is set to null for that call and back to this stroke afterwards.
        if (alias instanceof EuclideanPoint
                && ((ViewPortElement) alias).idea.getScribbleShape().isGeometric) {
            ((EuclideanPoint) alias).renderer = null;
            boolean b = ((EuclideanPoint) alias).isHot(x, y);
            ((EuclideanPoint) alias).renderer = this;
            return b;
        }

        // Points outside the bounding box are rejected at once, without the 6-pixel margin used
        // per segment.
        if ((x < bbx1) || (x > bbx2) || (y < bby1) || (y > bby2))
            return false;
        for (int i = 0; i < len - 1; i++) {
            int x1 = (int) plx[i], y1 = (int) ply[i], x2 = (int) plx[i + 1], y2 = (int) ply[i + 1];
            int xx1 = x1 < x2 ? x1 : x2, xx2 = x1 < x2 ? x2 : x1, yy1 = y1 < y2 ? y1
                    : y2, yy2 = y1 < y2 ? y2 : y1;
            // Each segment first gets a box grown by 6 pixels, then a distance test to its line:
            // |cross| is compared with 6*nn instead of dividing by nn. A zero-length segment has
            // nn 0 and never hits.
            if (x > xx1 - 6 && x < xx2 + 6 && y > yy1 - 6 && y < yy2 + 6) {
                double normx = y2 - y1, normy = -(x2 - x1), nn = Math.sqrt(normx
                        * normx + normy * normy), dist = ((x - x1) * normx + (y - y1)
                        * normy);
                dist = dist > 0 ? dist : -dist;
                if (dist < 6 * nn)
                    return true;
            }
        }
        return false;
    }
}
