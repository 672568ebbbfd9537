/*
 * Turns a single stroke drawn as a chain of straight segments into points joined by lines, plus a
 * polygon when the chain closes. recalcConfidence reads the stroke's segments from SegmentizerD
 * and accepts only nearly straight, sharp-cornered strokes with two or more segments. doAction
 * asks consolidatePoints for one coordinate per segment joint, inserts a point for each coordinate
 * that was not merged, and then inserts one line per segment. The five tunable values are read and
 * written through getAttribute and setAttribute, which convert the consolidation distance between
 * its plain and squared forms.
 */
package de.telnetec.strokes.analyzer;

import de.telnetec.animations.ScribbledShape;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Point2D;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanCoordinateTransformation;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;
import de.telnetec.strokes.distiller.SegmentizerD;
import de.telnetec.strokes.distiller.Segments;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * recognizes polylines drawn as one stroke and inserts points, lines and,
 * for closed strokes, a polygon
 */
public class PolyLineA
    extends AbstractAnalyzer {

    private static final Logger cat
        = Logger.getLogger("de.telnetec.strokes.analyzer.PolyLineA");

    /**
     * Held squared so that consolidatePoints can compare it with squared distances without a
     * square root. setAttribute squares the value and getAttribute takes the square root: setting
     * 15 stores 225 and reading returns 15. At 0 nothing merges, because distSq is never below 0.
     */
    private int maxConsolidateDiffSq = 15 * 15;

    /**
     * Compared unsquared against the segments' max point height and width in recalcConfidence, and
     * stored as given by setAttribute.
     */
    private int maxPointDim = 5 * 5;
    private double maxLineDeviation = 0.3; // max. line devation between 0 and 1
    private int minPointSize = 4; // add scribble point if size < minpointsize
    private boolean insertPolygon = true;

    public static final Attribute maxConsolidatePointsDiffAtt = new IntRange(
        ATT.TAB_SCR_BASIC,
        ATT.G_SCRIBB_POLYLINE,
        0,
        ATT.SB_PL_CONSOLIDATE,
        0,
        30);
    public static final Attribute maxPointDimAtt = new IntRange(
        ATT.TAB_SCR_BASIC,
        ATT.G_SCRIBB_POLYLINE,
        1,
        ATT.SB_PL_MAX_POINTDIM,
        5,
        35);
    /**
     * Shares LineA's attribute object, so its id is SB_LINE_MAXDEVIATION, which is why both
     * switches handle that id rather than an SB_PL one.
     */
    public static final Attribute maxLineDeviationAtt = LineA.maxDeviationAtt;
    public static final Attribute minPointSizeAtt = new IntRange(
        ATT.TAB_SCR_BASIC,
        ATT.G_SCRIBB_POLYLINE,
        2,
        ATT.SB_PL_MIN_POINTDIM,
        2,
        10);
    public static final Attribute insertPolygonAtt =
        new BooleanAttr(ATT.TAB_SCR_BASIC, ATT.G_SCRIBB_POLYLINE, 3, ATT.SB_PL_INSERT_POLYGON);

    /**
     * Filled once in the static block. The inspector gets this same raw Vector, typed as
     * Vector<Attribute>, in the order the attributes are added.
     */
    private static Vector attributes = new Vector();

    static {
        attributes.add(maxConsolidatePointsDiffAtt);
        attributes.add(maxPointDimAtt);
        attributes.add(maxLineDeviationAtt);
        attributes.add(minPointSizeAtt);
        attributes.add(insertPolygonAtt);

    }

    public Vector<Attribute> getInspectableAttributes() {
        return attributes;
    }

    public Object getAttribute(Attribute a, CindyFormatter cf)
        throws UnsupportedAttributeException {
        switch (a.getId()) {
            case ATT.SB_LINE_MAXDEVIATION :
                return new Double(maxLineDeviation);
            case ATT.SB_PL_CONSOLIDATE :
                // The square root undoes the squaring in setAttribute, so a stored 225 reads back
                // as 15.
                return new Integer((int) Math.sqrt(maxConsolidateDiffSq));
            case ATT.SB_PL_MAX_POINTDIM :
                return new Integer(maxPointDim);
            case ATT.SB_PL_MIN_POINTDIM :
                return new Integer(minPointSize);
            case ATT.SB_PL_INSERT_POLYGON :
                return insertPolygon ? Boolean.TRUE : Boolean.FALSE;
        }
        return super.getAttribute(a, cf);
    }
    public void setAttribute(Attribute a, AttributeValue val)
        throws IllegalValueException, UnsupportedAttributeException {
        switch (a.getId()) {
            case ATT.SB_LINE_MAXDEVIATION :
                maxLineDeviation = val.getAsDouble();
                break;
            case ATT.SB_PL_CONSOLIDATE :
                maxConsolidateDiffSq =
                    val.getAsInt() * val.getAsInt();
                break;
            case ATT.SB_PL_MAX_POINTDIM :
                maxPointDim = val.getAsInt();
                break;
            case ATT.SB_PL_MIN_POINTDIM :
                minPointSize = val.getAsInt();
                break;
            case ATT.SB_PL_INSERT_POLYGON :
                insertPolygon = val.getAsBoolean();
                break;
            default :
                super.setAttribute(a, val);
        }
    }

    public PolyLineA() {
        super();
    }

    /**
     * Each check that fails returns 0 at once. Only a stroke that passes all three checks gets
     * 100.
     */
    public int recalcConfidence() {
        de.telnetec.strokes.Stroke stroke = sequence.lastStroke();
        Segments segments = de.telnetec.strokes.distiller.SegmentizerD.getSegments(stroke);
        if (segments.getMaxDistFromLine() > maxLineDeviation) {
            if (cat.isDebugEnabled())
                cat.debug("line off too far: " + segments.getMaxDistFromLine());
            return 0;
        } else if (segments.getMaxPointHeight() > maxPointDim
            || segments.getMaxPointWidth() > maxPointDim) {
            if (cat.isDebugEnabled())
                cat.debug(
                    "point dim too high: "
                        + segments.getMaxPointHeight()
                        + "; "
                        + segments.getMaxPointWidth());
            return 0;
        } else if (segments.nSegments() < 2) {
            return 0;
        }
        return 100;
    }

    public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
        g.setColor(Color.blue);
        // Six x,y pairs, with the last pair equal to the first, so the drawn zigzag closes on
        // itself.
        int[] coords =
            {
                x + 2,
                y + 2,
                x + w - 2,
                y + 5,
                x + w / 2,
                y + h - 4,
                x + w / 2 + 2,
                y + h - 8,
                x + 7,
                y + h / 2 + 3,
                x + 2,
                y + 2 };

        // Stopping at length - 2 keeps index i + 3 in bounds. The 12 entries give i = 0, 2, 4, 6,
        // 8, which draws five lines.
        for (int i = 0; i < coords.length - 2; i += 2) {
            g.drawLine(
                coords[i],
                coords[i + 1],
                coords[i + 2],
                coords[i + 3]);
        }
    }

    public void doAction(Dispatcher dispatcher, ViewPort view) {
        Stroke stroke = sequence.lastStroke();
        Segments segments = SegmentizerD.getSegments(stroke);

        // calc segment-joining points, unifying those that came too close
        int[][] coords = consolidatePoints(segments, stroke, maxConsolidateDiffSq);

        Vector addedEls = new Vector();
        PGElement[] pts = new PGElement[coords.length];

        for (int i = 0; i < coords.length; i++) {

            // A merged entry holds {-1, j} with j < i, and j is never itself merged, because
            // distSq returns MAX_VALUE for merged entries. So pts[j] is already a real inserted
            // point.
            if (coords[i][0] == -1) {
                // unify points which came too close
                pts[i] = pts[coords[i][1]];
            } else {
                pts[i] =
                    insertPointNear(
                        view,
                        dispatcher,
                        coords[i][0],
                        coords[i][1]);
                // The point's scribble covers the stroke between the end of the previous segment's
                // linear part and the start of the next one. For the first point the range starts
                // at index 0, and for the last point it runs to the stroke's size.
                ScribbledShape scrs =
                    sequence.lastStroke().toScribbledShape(
                        (i > 0) ? segments.getLinearEnd(i - 1) : 0,
                        (i < coords.length - 1)
                            ? segments.getLinearStart(i)
                            : sequence.lastStroke().size(),
                        new Point2D(coords[i][0], coords[i][1]));

                // A corner piece thinner than minPointSize is replaced by a random point scribble,
                // scaled by the view's Euclidean transformation scale.
                if (scrs.minDim() < minPointSize) {
                    scrs =
                        ScribbledShape.randomPointScribble(
                            ((EuclideanCoordinateTransformation) view
                                .getCoordinateTransformation())
                                .scale);
                }
                pts[i].setScribbleShape(scrs, dispatcher);
                addedEls.add(pts[i]);
            }
        }

        // pts has nSegments + 1 entries, so line i spans segment i and takes its scribble from
        // that segment's linear range.
        for (int i = 0; i < pts.length - 1; i++) {
            PGElement line = insertLine(dispatcher, pts[i], pts[i + 1]);
            line.appearance.setClipping(2);
            // A merged entry stores (-1, j) rather than a position, so the surviving coordinate
            // coords[j] serves as the reference.
            int[] ref = (coords[i][0] == -1) ? coords[coords[i][1]] : coords[i];
            line.setScribbleShape(
                sequence.lastStroke().toScribbledShape(
                    segments.getLinearStart(i),
                    segments.getLinearEnd(i),
                    new Point2D(ref[0], ref[1])),
                dispatcher);
            addedEls.add(line);
        }
        // The first and last points are the same object only when consolidatePoints merged the
        // last coordinate into index 0, which means the stroke closed on its start.
        if (insertPolygon && pts[0] == pts[pts.length - 1]) {
            PGElement poly = insertPolygon(dispatcher, pts);
            addedEls.add(poly);
        }

        dispatcher.construction.clearSelection();
        // Runs after every point, line and polygon has been inserted, so that the undo manager
        // closes over all of them.
        dispatcher.undoManager.finishAdd(null);
    };

    /**
     * calculates positions for segment-joining points
     */
    public static int[][] consolidatePoints(
        Segments segments,
        Stroke stroke,
        int consolidatePointsSq) {
        // One coordinate per segment joint plus one for each stroke end, giving nSegments + 1
        // entries.
        int[][] coords = new int[segments.nSegments() + 1][];

        // start point
        StrokePt ptBeg = stroke.firstPt();
        StrokePt ptEnd = stroke.getPt(segments.getLinearStart(0));
        // The start point is the midpoint of the stroke's first point and the start of segment 0's
        // linear part, using integer division: (0,0) and (5,2) give (2,1).
        int x = (ptBeg.getX() + ptEnd.getX()) / 2;
        int y = (ptBeg.getY() + ptEnd.getY()) / 2;
        coords[0] = new int[] { x, y };

        for (int seg = 0; seg < segments.nSegments(); seg++) {

            // calc preliminary middle point of segment
            ptBeg = stroke.getPt(segments.getLinearEnd(seg));
            // The midpoint between segment seg's linear end and the next segment's linear start.
            // The last segment pairs with the stroke's last point instead.
            if (seg < segments.nSegments() - 1) {
                ptEnd = stroke.getPt(segments.getLinearStart(seg + 1));
            } else {
                ptEnd = stroke.lastPt();
            }
            x = (ptBeg.getX() + ptEnd.getX()) / 2;
            y = (ptBeg.getY() + ptEnd.getY()) / 2;
            coords[seg + 1] = new int[] { x, y };
        }
        // unify points which came too close
        for (int i = 1; i < coords.length; i++) {
            // Each coordinate is compared with the earlier ones in order, and it merges into the
            // first one closer than the threshold (strictly less). With a threshold of 225, (2,1)
            // against (10,10) gives 64 + 81 = 145, so coords[i] becomes {-1, 0}. The entry is
            // changed in place, so later comparisons against it are skipped.
            for (int j = 0; j < i; j++) {
                if (distSq(coords, i, j)
                    < consolidatePointsSq) {
                    coords[i][0] = -1;
                    coords[i][1] = j;
                    break;

                }
            }
        }
        return coords;

    };

    /**
     * Returns MAX_VALUE when either entry is already merged, so the -1 marker is never used as a
     * coordinate and merges never chain.
     */
    private static int distSq(int[][] points, int i, int j) {
        if (points[i][0] == -1 || points[j][0] == -1) {
            return Integer.MAX_VALUE;
        }
        return (
            (points[i][0] - points[j][0])
                * (points[i][0] - points[j][0])
                + (points[i][1] - points[j][1])
                    * (points[i][1] - points[j][1]));
    }
    /**
     * Only SegmentizerD is declared, and its Segments are what recalcConfidence, doAction and
     * consolidatePoints read.
     */
    private Distiller[] necc = { new SegmentizerD()};

    public Distiller[] getNecessaryDistillers() {
        return necc;
    }

    public int getInspectableId() {
        return 129;
    }
}
