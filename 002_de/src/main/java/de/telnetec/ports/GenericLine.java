/*
 * Turns a flat geometric element (a line or segment) into drawing commands on the draw buffer
 * `db`, recomputed from scratch by each `recalc` call. `recalc` sets the colour and stroke, then
 * chooses a path. A plain segment is drawn directly. Clipping mode 2 clips the line to its
 * outermost clipping incidences (`getExtremes`). Mode 1, or any segment, clips to the two defining
 * points. Otherwise the whole line is drawn. The clipped paths go through `drawSegment`, which
 * fills the shared `apos`/`bpos` end points and the `isSegment` flag. `recalc` reads that flag
 * afterwards to decide whether the full line must still be drawn. `isZeroLength` and both arrow
 * methods rely on `apos`/`bpos` from the latest `drawSegment` call.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Join;
import de.telnetec.api.LineStorage;
import de.telnetec.controls.ClippingMenuItem;
import de.telnetec.controls.FontData;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.LabelPosition;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.CGraphics;
import de.telnetec.toolkit.MixColor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.JMenuItem;

public abstract class GenericLine extends ViewPortElement implements LineStorage {

    /**
     * Scratch points: `start` holds the first clipper found by `getExtremes` or the affine start
     * passed to `setExtremes`, and `test` holds each clipper being compared.
     */
    protected Point2D		start = new Point2D();
    protected Point2D		end = new Point2D();
    protected Point2D   test = new Point2D();
    int	off;
    static final int LU = 0, LO = 1, RO = 2, RU = 3;
    static final int FLIP = 2;
    /**
     * Set by `drawSegment`: true means the clipped drawing is complete, so `recalc` skips drawing
     * the full line.
     */
    protected boolean	isSegment;
    protected boolean	throughInfinity;
    Point2D tmpPoint, labelPosRefPoint;
    int where;
    LabelPosition labelPosition;

    protected boolean flipped;

    /**
     * Private copy of the element's coordinates, so `labelPosition.update` and the full-line
     * drawing see one snapshot taken in `recalc`.
     */
    private Vec coord = new Vec(0, 0, 0);

    /**
     * Reusable midpoint buffer for `drawSegment` when no via point is given; the same object may
     * then be passed on to `drawArrow`.
     */
    protected Vec tmpvia = new Vec(0, 0, 0);

    public GenericLine(PGElement pge, ViewPort vp) {
        super(pge, vp);
    }

    @Override
    public void recalc() {
        // Clearing first means every early return below leaves nothing drawn for this element.
        db.clear();

        // Hidden elements are skipped unless the viewport shows all elements.
        if (!isVisible() && !viewport.showAll.getValue())return;

        PGFlat flatIdea = (PGFlat) idea;

        // A valid element is still treated as invalid when it is not real and the viewport is not
        // in complex mode.
        valid = flatIdea.valid && (flatIdea.real || viewport.complex);

        if (! valid)
            return;

        Color mainColor = proposedMainColor();
        mainColor = ifNecessaryPurifyColor(mainColor, idea.getAppearance());

        db.setLineColor(mainColor);

        // Reset before any clipping path; only `drawSegment` sets it to true.
        isSegment = false;

        Appearance app = idea.getAppearance();

        double alpha = viewport.colorSpace.getAlpha(idea.getAlphaIfVisible(idea.appearance));
        db.setAlpha(alpha);
        db.setLineSize(app.polarSize);
        db.setLineDash(app.getDash());
        db.setDashType(app.getDashType());
        if (idea.appearance.getBorderL()) {
            db.setLineBorderColor(viewport.colorSpace.getBorderColor());
            db.setLineBorder(true);
        }

        // A plain segment is drawn straight from its endpoints, bypassing clipping, overlap and
        // arrows. Its `a` and `b` are normalized in place and its `via` is overwritten with their
        // midpoint.
        if ((flatIdea instanceof PGSegment) && ((PGSegment) flatIdea).plain) {
            PGSegment pgSegment = (PGSegment) flatIdea;
            pgSegment.a.normalizeZ();
            pgSegment.b.normalizeZ();
            pgSegment.via.assign(pgSegment.a).add(pgSegment.b).div(2);
            db.drawSegment(pgSegment.a, pgSegment.b, pgSegment.via);
            return;
        }

        coord.assign(flatIdea.coord);

        // `labelPosition` is dereferenced here, so it must be assigned before the first `recalc`
        // that gets this far.
        labelPosition.update(coord);

        flipped = flatIdea.isFlipped();

        // Extreme clipping needs at least two incidences, because `getExtremes` only draws when
        // two distinct clippers are found.
        if (app.clipping == 2
                && flatIdea.incidences.size() > 1 && !(flatIdea instanceof PGSegment)) {

            getExtremes();

        } else if ((app.clipping == 1) || (flatIdea instanceof PGSegment)) {

            // For a line joining two elements, the segment runs between the two inputs'
            // coordinates, with the midpoint as via.
            if (flatIdea.algorithm instanceof Join) {
                PGElement in[] = flatIdea.algorithm.getInput();
                drawSegment(
                        ((PGFlat) in[0]).coord,
                        ((PGFlat) in[1]).coord,
                        null,
                        flipped);

            } else if (flatIdea instanceof PGSegment) {
                PGSegment pgSegment = (PGSegment) flatIdea;
                drawSegment(
                        pgSegment.a,
                        pgSegment.b,
                        pgSegment.via,
                        flipped);

            } else {
                // fallback to complete line
                app.clipping = 0;
            }
        }

        // Reached when no clipped segment was drawn, or when one endpoint lay near infinity.
        if (!isSegment) {
            db.drawLineSelection(coord, selection);
            db.drawLine(coord, this);
        }
    }

    /**
     * if the color is transparent, we replace it by a mixture of the
     * backgroundcolor and the given color
     * - because colors of arrows would not be drawn transparently
     */
    public Color ifNecessaryPurifyColor(Color col, Appearance app){
        // Requires all four conditions; when `app` is null or the arrow mode is 0, the colour is
        // returned unchanged.
        if ( app != null && idea.getArrow() != null &&
                app.getAlpha() != 1 &&
                idea.getArrow().getMode() != 0 ) {
            return MixColor.convertToPure(col, viewport.colorSpace.getBackground());
        } else {
            return col;
        }

    }

    /**
     * Scans `idea.incidences` for clipping flats and ranks their affine points with `scal`,
     * keeping the lowest and highest. The first clipper seeds both extremes, and points with an
     * equal score are never taken. If fewer than two distinct clippers exist, both references end
     * up equal (or both null) and nothing is drawn, so `recalc` falls back to the full line.
     */
    protected void getExtremes() {

        Vec startIndex = null;
        Vec endIndex = null;
        Vector<PGElement> incidences = idea.incidences;
        for (PGElement incidence : incidences) {
            if (!(incidence instanceof PGFlat)) continue;
            PGFlat pgFlat = (PGFlat) incidence;

            if (pgFlat.isClipper()) {

                Vec coord = (pgFlat).coord;
                start.setLocation(
                        coord.xr / coord.zr,
                        coord.yr / coord.zr);
                endIndex = coord;
                startIndex = coord;
                break;
            }


        }
        double scalS, scalE;

        scalS = scalE = scal(start);

        for (PGElement incidence : incidences) {
            if (!(incidence instanceof PGFlat)) continue;
            PGFlat pgFlat = (PGFlat) incidence;

            if (pgFlat.isClipper()) {

                Vec coord = (pgFlat).coord;

                test.setLocation(
                        coord.xr / coord.zr,
                        coord.yr / coord.zr);

                double scalT = scal(test);

                if (scalT < scalS) {
                    startIndex = coord;
                    scalS = scalT;
                } else if (scalT > scalE) {
                    endIndex = coord;
                    scalE = scalT;
                }
            }
        }

        // draw only if two distinct extreme clippers were found
        if (startIndex != endIndex) {
            Vec via = new Vec(0, 0, 0);
            Geometry.euclidean.mid(startIndex, endIndex, via);
            drawSegment(startIndex, endIndex, via, false);
        }

    }

    protected void drawSegment(Vec a, Vec b, Vec via, boolean flipped) {
        // Overlap is a percentage split over both ends. For example, an overlap of 20 gives f =
        // 1.1, so the end points are fitted with weights (-0.1, 1.1) and (1.1, -0.1); an overlap
        // of 0 gives the weights (0, 1) and (1, 0).
        double f = 1 + idea.getAppearance().getOverlap() / 200.0;

        // without a via point, the midpoint of a and b is used
        if (via == null) {
            Geometry.euclidean.mid(a, b, tmpvia);
            via = tmpvia;
        }

        apos.fitToCrossRatio(Vec.i, a, b, via, (1 - f), f);
        apos.realCombine();
        bpos.fitToCrossRatio(Vec.i, a, b, via, f, (1 - f));
        bpos.realCombine();

        // A degenerate segment counts as handled, so `recalc` draws neither a segment nor the full
        // line.
        if (isZeroLength()) {
            this.isSegment = true;
            return;
        }

        if (a.isAlmostInfinity() && b.isAlmostInfinity()) {
            this.isSegment = true;
            return;
        }

        db.drawSegmentSelection(selection, apos, bpos, flipped);

        if (idea.appearance.renderimage != null) {
            db.drawImageAlongLine(apos, bpos, flipped, this, idea.appearance.renderimage,
                (float)idea.getAlphaIfVisible(idea.appearance), idea.imageScaleMode);
        } else {
            db.drawSegment(apos, bpos, flipped, this);
        }

        drawArrow(apos, bpos, via);

        // If exactly one endpoint is near infinity, the flag stays false and `recalc` also draws
        // the full line.
        this.isSegment = (! a.isAlmostInfinity()) && (! b.isAlmostInfinity());
    }

    /**
     * Draws arrow heads with the draw buffer, using the `apos`/`bpos` just computed by
     * `drawSegment`. Mode 1 places the head from `apos` towards `bpos`, mode 2 the reverse, and
     * mode 3 both ends; any other mode draws nothing. The fraction is inverted here: a 25% setting
     * gives 0.75.
     */
    protected void drawArrow(Vec start, Vec end, Vec via) {
        ArrowType arrowType = idea.getArrowType();
        if (arrowType != null) {
            int type = arrowType.getType();
            int size = arrowType.getSize();
            double lineSize = idea.getAppearance().getLineSize();
            double fraction = 1 - arrowType.getFraction() / 100.0;
            switch (arrowType.getMode()) {
                case 1:
                    db.setOrigin(apos, bpos, via, fraction);
                    db.drawArrow(type, size, lineSize);
                    break;
                case 2:
                    db.setOrigin(bpos, apos, via, fraction);
                    db.drawArrow(type, size, lineSize);
                    break;
                case 3:
                    db.setOrigin(start, end, via, fraction);
                    db.drawArrow(type, size, lineSize);

                    db.setOrigin(bpos, apos, via, fraction);
                    db.drawArrow(type, size, lineSize);
                    break;
            }
        }
    }

    @Override
    public int getDefaultPlane() {
        return 1;
    }

    /**
     * Returns x·yr − y·xr, which equals the dot product of the point with (yr, −xr). When (xr, yr)
     * is the line's normal, this orders points along the line; for example, with xr = 0 and yr = 1
     * the result is simply x.
     */
    protected double scal(Point2D a) {
        return
        a.getX() * ((PGFlat) idea).coord.yr
            - a.getY() * ((PGFlat) idea).coord.xr;
    }

    protected double scal(double x, double y) {
        return
            x * ((PGFlat) idea).coord.yr
            - y * ((PGFlat) idea).coord.xr;
    }

    @Override
    public void fillPopupMenu(JMenuItem p, Dispatcher kernel) {
        super.fillPopupMenu(p, kernel);
        // The clipping menu item is appended after the inherited entries.
        p.add(new ClippingMenuItem(idea, kernel));
    }

    @Override
    public void drawLabel(Graphics2D g) {

        // While the label is being dragged, a highlight line runs from the reference point to the
        // label position. A 4-pixel circle is drawn with its box offset by 2, which centres it on
        // the reference point.
        if (labelIsMoving) {
            Color highlightcolor = viewport.colorSpace.getHighlight(0.3);
            g.setColor(highlightcolor);
            g.drawLine((int) labelPosRefPoint.getX() - 2,
                    (int) labelPosRefPoint.getY() - 2,
                    (int) tmpPoint.getX(), (int) tmpPoint.getY());
            g.drawOval((int) labelPosRefPoint.getX() - 2,
                    (int) labelPosRefPoint.getY() - 2, 4, 4);
        }
        g.setColor(proposedBlack());

        // `tmpPoint` must already hold the label's screen position when this is called.
        CGraphics.drawNobleString(idea.getLabel(),
                     tmpPoint.getX(), tmpPoint.getY(),
                     0, idea.appearance.getTextSize(),
                     idea.appearance.getTextBold(), idea.appearance.getTextItalics(),
                     idea.appearance.getFontFamily(), g);
    }

    /**
     * Width of the label text in the label font, 0 when there is no label. getLabel() generates
     * the text, so it is called once.
     */
    protected int labelWidth() {
        String label = idea.getLabel();
        return label == null ? 0 : FontData.labelFM.stringWidth(label);
    }

    @Override
    public Color originalSecondaryColor() {
        Appearance app = idea.getAppearance();
        return idea.proposedSecondaryColor(app, this.viewport.getColorSpace());
    }

    /**
     * Draws arrow heads directly on a `Graphics2D` at relative positions along the segment,
     * stretched by the overlap. The position f' = (f − 0.5)(1 + 2o) + 0.5 scales about the
     * midpoint, just as `drawSegment` stretches the ends; for example, a fraction of 100 and an
     * overlap of 20 give f' = 1.1. A second point 0.001 behind the tip sets the arrow's direction.
     * Mode 2 mirrors this with 1 − f. `idea` must be a `PGSegment` on this path.
     */
    public void drawArrow(Graphics2D g, Color c) {
        ArrowType at = this.idea.getArrowType();
        if (at != null) {
            if (at.getMode() != 0) {
                double f = at.getFraction() / 100.0;
                double o = idea.getAppearance().overlap / 200.0;
                f = (f - .5) * (1 + 2 * o) + .5;
                int arrowMode = at.getMode();
                int s = 1;
                // A zero-length segment gets a dot in colour `c` instead of arrows.
                if (this.isZeroLength()) {
                    g.setColor(c);
                    this.drawDot(this.viewport, g);
                    return;
                }

                if (
                        arrowMode == 1 ||
                        arrowMode == 3
                       ) {
                    ((PGSegment) idea).relativePoint(f, aposp, this.viewport);
                    ((PGSegment) idea).relativePoint(f - .001, aposepsp, this.viewport);
                    EuclideanArc.drawArrow(g, aposp, aposepsp, s, c, this);
                }
                if (
                        arrowMode == 2 ||
                        arrowMode == 3
                       ) {
                    ((PGSegment) idea).relativePoint(1 - f, aposp, this.viewport);
                    ((PGSegment) idea).relativePoint(1 - f + .001, aposepsp, this.viewport);
                    EuclideanArc.drawArrow(g, aposp, aposepsp, s, c, this);
                }
            }
        }
    }

    Vec apos = new Vec(0, 0, 0);
    Vec bpos = new Vec(0, 0, 0);
    Point2D aposp = new Point2D();
    Point2D aposepsp = new Point2D();
    /**
     * The normal and its length are filled by `setExtremes`; `nn` is 0 when start and end
     * coincide.
     */
    protected double normx, normy, nn;
    protected double s, c, b, wstart, wend;

    /**
     * If the length is 0 there is nothing to draw...
     * Assumes apos, bpos are already calculated for the current viewport.
     */
    public boolean isZeroLength() {
        // Normalizes both end points in place before comparing them.
        apos.normalizeZ();
        bpos.normalizeZ();
        return apos.almostEquals(bpos);
    }

    public void drawDot(ViewPort vp, Graphics g) {
        Vec a = ((PGSegment) idea).a;
        Point2D ref = new Point2D();
        vp.toPoint(a, ref);
        // Draws a 2×2 oval centred on the segment's start point `a` in screen coordinates.
        g.drawOval((int) ref.getX() - 1, (int) ref.getY() - 1, 2, 2);
    }

    @Override
    protected boolean usesDrawBuffer() {
        return true;
    }

    /**
     * Converts the pixel into a vector, projects it onto the line's coordinates, normalizes it and
     * converts it back to a screen point on the line.
     */
    @Override
    public Point2D getReferencePoint(int x, int y) {
        Vec tmpv  = new Vec(0, 0, 0);
        Vec tmpv1 = new Vec(0, 0, 0);
        viewport.toVec(x, y, tmpv);
        tmpv.project(((PGFlat) idea).coord, tmpv1);
        tmpv1.normalizeZ();
        Point2D ref = new Point2D();
        viewport.toPoint(tmpv1, ref);
        return ref;
    }

    @Override
    public void setExtremes(Point2D s, Point2D e, boolean throughInfinity) {
        start.assign(s);
        end.assign(e);
        /* Normal to the clipped line segment in the affine plane */
        normx = end.getY() - start.getY();
        normy = -(end.getX() - start.getX());
        nn = Math.sqrt(normx * normx + normy * normy);

        this.throughInfinity = throughInfinity;
    }

    /**
     * Intentionally empty: the spherical parameters are ignored for these lines.
     */
    @Override
    public void setSphericalInfo(boolean twobranches, double s, double c, double wstart, double wend, double b) {
        //with euclid lines we do not have spherical info
    }
}
