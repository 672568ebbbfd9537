package de.telnetec.strokes.analyzer;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRange;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;
import de.telnetec.strokes.StrokeSequence;
import de.telnetec.strokes.distiller.PercentCoveredD;
import de.telnetec.strokes.distiller.SegmentizerD;
import de.telnetec.strokes.distiller.Segments;
import de.telnetec.strokes.distiller.TraversedObjsD;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

import org.apache.log4j.Logger;

/** 
 * This Analyzer determines whether a line should be created
 * from a stroke consisting of a single straight segment. Values used:
 * <ul>
 * <li><tt>MaxCoveredPercentLine</tt>: if the stroke covers less than this
 *    fraction in both directions (see {@link de.telnetec.strokes.distiller.PercentCoveredD}),
 *    the line is clipped.
 * <li><tt>MaxDevationLine</tt>: maximum deviation of the stroke from a straight line
 *    (see {@link de.telnetec.strokes.distiller.SegmentizerD}).
 * <li><tt>MaxDeviationAngleParOrth</tt>: maximum angle deviation for the stroke
 *     to be taken as parallel or orthogonal to a single preselected line.
 * <li>With two preselected lines, a stroke that crosses both lines or starts
 *     closer than {@link #minDistAngBisSq} (squared) to their meet
 *     is interpreted as an angular bisector.
 * </ul>
 */
public class LineA extends AbstractAnalyzer {
    // log4j category
    private static final Logger cat = Logger.getLogger(LineA.class.getPackage().getName() + ".LineA");

    // if the stroke covers less than this fraction in both directions, the line is clipped
    private double maxCutClipLine = 0.6;
    // maximum deviation of the stroke from a straight line
    private double maxDeviationFromLine = 0.3;
    // maximum angle difference (radians) for parallel and orthogonal lines
    private double maxAngleDiffOrthPar = 0.5;
    // squared screen distance of the stroke start to the meet of two lines for an angular bisector
    private double minDistAngBisSq = 100.0;

    // current state of the analyzer.
    private int state;
    // about nothing
    private static final int NOTHING = 0;
    // about a line that will be clipped
    private static final int CLIPPED_LINE = 1;
    // about a line that will not be clipped
    private static final int UNCLIPPED_LINE = 2;
    // about a parallel line
    private static final int PARALLEL = 3;
    // about an orthogonal line
    private static final int ORTHOGONAL = 4;
    // freehand line
    private static final int FREE = 5;
    /**
     * Chosen only with exactly two preselected lines, when the stroke crosses both or starts near
     * their meet.
     */
    private static final int ANGULAR_BISECTOR = 6;

    // remember the preselected line for generation purposes.
    private PGLine l;
    // second line if available
    private PGLine m;
    // preselected point for orth/par if available
    private PGPoint p;

    // these distillers are needed for our anlysis
    private static final Distiller[] necc = {new SegmentizerD(), new PercentCoveredD(), new TraversedObjsD()};

    // local variables for maintaining resources
    private Vec tmp = new Vec(0.0, 0.0, 0.0);
    /**
     * Reused scratch vectors, overwritten on each call so no allocation happens per stroke; one
     * instance must not be used from two threads at once.
     */
    private Vec tmp2 = new Vec(0.0, 0.0, 0.0);
    private Vec join = new Vec(0.0, 0.0, 0.0);
    private Vec meet = new Vec(0.0, 0.0, 0.0);

    private Point2D meetscreen = new Point2D();

    private Complex complex = new Complex();

    /**
     * Construct the analyzer.
     */
    public LineA() {
    }

    private static Vector attributes = new Vector();
    public static Attribute maxPercentCoverClippedLineAtt;
    public static Attribute maxDeviationAtt;
    public static Attribute maxAngleDiffOrthParAtt;
    public static Attribute minDistAngBisectorAtt;

    static {
        // The fourth argument is the id matched by the switch cases in getAttribute and
        // setAttribute; keep the two in step.
        attributes.add(maxPercentCoverClippedLineAtt = new DoubleRange(ATT.TAB_SCR_BASIC, ATT.G_SCRIBB_LINE, 0, ATT.SB_LINE_MAXCUT, 0.0, 1.0));
        attributes.add(maxDeviationAtt = new DoubleRange(ATT.TAB_SCR_BASIC, ATT.G_SCRIBB_LINE, 1, ATT.SB_LINE_MAXDEVIATION, 0.1, 0.8));
        attributes.add(maxAngleDiffOrthParAtt = new DoubleRange(ATT.TAB_SCR_BASIC, ATT.G_SCRIBB_LINE, 2, ATT.SB_LINE_MAXANGLEDIFF, 0.1, 0.8));
        attributes.add(minDistAngBisectorAtt = new DoubleRange(ATT.TAB_SCR_BASIC, ATT.G_SCRIBB_LINE, 2, ATT.SB_LINE_MINDISTANGBIS, 5.0, 25.0));
    }

    public Vector<Attribute> getInspectableAttributes() {
        return attributes;
    }

    public Object getAttribute(Attribute a, CindyFormatter f)
            throws UnsupportedAttributeException {
        int id = a.getId();
        switch (id) {
            case ATT.SB_LINE_MAXCUT: {
                return new Double(maxCutClipLine);
            }
            case ATT.SB_LINE_MAXDEVIATION: {
                return new Double(maxDeviationFromLine);
            }
            case ATT.SB_LINE_MAXANGLEDIFF: {
                return new Double(maxAngleDiffOrthPar);
            }
            case ATT.SB_LINE_MINDISTANGBIS: {
                // The field holds the squared distance; the inspector shows the plain value, so a
                // stored 100 is shown as 10.
                return new Double(Math.sqrt(minDistAngBisSq));
            }
            default:
                return super.getAttribute(a, f);
        }
    }

    public void setAttribute(Attribute a, AttributeValue v)
            throws IllegalValueException, UnsupportedAttributeException {
        int id = a.getId();
        switch (id) {
            case ATT.SB_LINE_MAXCUT: {
                maxCutClipLine = v.getAsDouble();
                break;
            }
            case ATT.SB_LINE_MAXDEVIATION: {
                maxDeviationFromLine = v.getAsDouble();
                break;
            }
            case ATT.SB_LINE_MAXANGLEDIFF: {
                maxAngleDiffOrthPar = v.getAsDouble();
                break;
            }
            case ATT.SB_LINE_MINDISTANGBIS: {
                // Squared on the way in so recalcConfidence can compare squared pixel distances
                // without a square root; entering 10 stores 100.
                minDistAngBisSq = v.getAsDouble() * v.getAsDouble();
                break;
            }
            default: {
                super.setAttribute(a, v);
                break;
            }
        }
    }

    public int getInspectableId() {
        return 127;
    }

    /**
     * Returns the necessary distillers for this Analyzer.<p>
     * <code>AbstractAnalyzer</code>'s preselect does some additional
     * distilling for us.
     * @return an array of {@link de.telnetec.strokes.Distiller}. Not null.
     */
    public Distiller[] getNecessaryDistillers() {
        // One static array shared by all instances; callers must not modify it.
        return necc;
    }

    /**
     * Sets the sequence of scribbles this object should work on.
     * Resets the state of the analyzer.
     * @param seq the sequence to work with.
     */
    public void setStrokesSeq(StrokeSequence seq) {
        // A decision left over from an earlier sequence must not reach doAction for the new one.
        state = NOTHING;
        super.setStrokesSeq(seq);
    }

    /**
     * Recalculates the confidence that Cindy should
     * draw a line (of some kind) rather then a single point or
     * a free hand line.<p>
     * <p>
     * Will also set the new state of the analyzer to indicate
     * the decision taken upon the confidence for later doAction() call.
     */
    public int recalcConfidence() {
        Stroke stroke = sequence.lastStroke();
        Segments segments = SegmentizerD.getSegments(stroke);
        // Zero or several segments mean the stroke is not a single straight line.
        if (segments.nSegments() != 1) {
            state = NOTHING;
            return NOTHING;
        }

        if (segments.getMaxDistFromLine() > maxDeviationFromLine)
            return NOTHING;

        PercentCoveredD.Data cov = PercentCoveredD.getCovered(stroke);
        // Clipped only when the stroke is short in both axes; with the default 0.6, coverage 0.4
        // in x and 0.7 in y still gives an unclipped line.
        if (cov.xCovered < maxCutClipLine && cov.yCovered < maxCutClipLine)
            state = CLIPPED_LINE;
        else
            state = UNCLIPPED_LINE;

        // The preselection may refine the state; with no lines, or more than two, it stays clipped
        // or unclipped.
        PGSet presel = stroke.getPreselected();
        ViewPort vp = stroke.getViewPort();

        // test if line is orthogonal or parallel
        if (presel.numLines() == 1) {
            stroke.firstPt().toVec(vp, tmp);
            stroke.lastPt().toVec(vp, tmp2);

            // The cross product of two homogeneous points is the line through them.
            join.cross(tmp, tmp2);

            presel.line(0).algorithm.getGeo().angle(join, presel.line(0).coord, complex);
            if (cat.isDebugEnabled())
                cat.debug("complex = " + complex + "; tmp = " + tmp + "; tmp2 = " + tmp2 + "; join = " + join + "; presel.line(0).coord = " + presel.line(0).coord);
            // Values above PI are folded down by PI. ori is then the distance from a right angle:
            // near 0 means orthogonal, near PI/2 means parallel. An angle of 1.7 gives ori 0.13,
            // which is orthogonal; an angle of 3.0 gives ori 1.43, which is within 0.14 of PI/2
            // and so parallel.
            double oriu = complex.real();
            while (oriu > Math.PI)
                oriu -= Math.PI;
            double ori = Math.abs(oriu - Math.PI / 2);
            // Orthogonal is tested first. Above PI/4, about 0.785, the two tolerance windows
            // overlap (the inspector allows up to 0.8), and then orthogonal wins.
            if (ori < maxAngleDiffOrthPar) {
                state = ORTHOGONAL;
                l = presel.line(0);
            } else if (Math.abs(ori - Math.PI / 2) < maxAngleDiffOrthPar) {
                state = PARALLEL;
                l = presel.line(0);
            }

            // A point the stroke passes through becomes the through-point; null makes doAction
            // create one.
            if (state == ORTHOGONAL || state == PARALLEL) {
                PGSet both = TraversedObjsD.getDistilled(stroke);
                if (both.numPoints() > 0)
                    p = both.point(0);
                else
                    p = null;
            }
        } else if (presel.numLines() == 2) {
            l = presel.line(0);
            m = presel.line(1);

            stroke.firstPt().toVec(vp, tmp);
            // Side signs at the start, and below at the end. A sign change on both lines means the
            // stroke crossed both.
            boolean l1 = side(l, tmp) > 0;
            boolean m1 = side(m, tmp) > 0;

            stroke.lastPt().toVec(vp, tmp);
            boolean l2 = side(l, tmp) > 0;
            boolean m2 = side(m, tmp) > 0;

            // The cross product of the two line coordinates is their meet; it is mapped to screen
            // pixels for the distance test.
            meet.assign(l.coord).cross(m.coord);
            vp.toPoint(meet, meetscreen);
            // Screen coordinates are truncated to int before the squared pixel distance is taken.
            double other = stroke.firstPt().distSquared((int)meetscreen.x, (int)meetscreen.y);

            if ((l1 == !l2 && m1 == !m2) || other < minDistAngBisSq) {
                state = ANGULAR_BISECTOR;
            }
        }

        // Once a single straight segment passed both tests, the confidence is always 100, whatever
        // the state.
        return 100;
    }

    /**
     * Draws a small graphical icon to represent the suggestion
     * of this analyzer.<p>
     * The icon drawn depends on the current state.
     * @param g the graphics object to draw on. Not <code>null</code>.
     * @param x left bound
     * @param y upper bound
     * @param w width
     * @param h height
     */
    public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
        g.setColor(Color.blue);
        // Each state has its own icon; in any other state only the colour is set and nothing is
        // drawn.
        if (state == CLIPPED_LINE)
            g.drawLine(x + 6, y + 6, x + w - 6, y + h - 6);
        else if (state == UNCLIPPED_LINE)
            g.drawLine(x + 2, y + 2, x + w - 1, y + h - 1);
        else if (state == ANGULAR_BISECTOR) {
            g.drawLine(x + 2, y + 2, x + w - 1, y + h - 1);
            g.setColor(Color.black);
            g.drawLine(x + w / 2, y + 2, x + w / 2, y + h - 1);
            g.drawLine(x + 2, y + h / 2, x + w - 1, y + h / 2);
        } else if (state == PARALLEL) {
            g.drawLine(x + 6, y + 10, x + w - 6,
                       y + h - 6);
            g.setColor(Color.black);
            g.drawLine(x + 6, y + 6, x + w - 6,
                       y + h - 10);
        } else if (state == ORTHOGONAL) {
            g.drawLine(x + 6, y + h / 2, x + w - 6,
                       y + h / 2);
            g.setColor(Color.black);
            g.drawLine(x + w / 2, y + 6, x + w / 2,
                       y + h - 6);
        }
    }

    /**
     * Adds a line of some kind in the sequence's view port.<p>
     * Will look at <tt>state</tt> to determine which type
     * of line we will add to the current dispatcher.
     * @param dispatcher the dispatcher we will use to add the element.
     * @param vp the view port.
     */
    public void doAction(Dispatcher dispatcher, ViewPort vp) {
        Segments seg = SegmentizerD.getSegments(sequence.lastStroke());

        PGElement enew = null;
        if (state == CLIPPED_LINE || state == UNCLIPPED_LINE) {
            StrokePt pt = sequence.lastStroke().firstPt();
            PGElement p1 = insertPointNear(vp, dispatcher, pt.getX(), pt.getY());
            p1.appearance.setPointSize(seg.pointDim(0, 3));
            p1.algorithm.increaseSerialNumber();

            pt = sequence.lastStroke().lastPt();
            PGElement p2 = insertPointNear(vp, dispatcher, pt.getX(), pt.getY());
            p2.appearance.setPointSize(seg.pointDim(1, 3));
            p2.algorithm.increaseSerialNumber();
            enew = insertLine(dispatcher, p1, p2);
            if (state == CLIPPED_LINE) {
                enew.appearance.setClipping(2);
            }
        } else if (state == FREE) {
            StrokePt pt = sequence.lastStroke().lastPt();
            sequence.lastStroke().getViewPort().toVec(pt.getX(), pt.getY(), tmp);
            enew = insertFreeLine(dispatcher, p, tmp);
        } else if (state == ANGULAR_BISECTOR) {
            sequence.lastStroke().lastPt().toVec(sequence.lastStroke().getViewPort());
            enew = insertAngularBisector(dispatcher, this.l, this.m, tmp);
        } else if (state == ORTHOGONAL) {
            // With no traversed point, a point is created where the perpendicular from the middle
            // stroke point meets l. normalizeZ dehomogenizes it before it is mapped to the screen.
            if (p == null) {
                StrokePt middlePt = sequence.lastStroke().getPt(sequence.lastStroke().size()/2);
                middlePt.toVec(vp, tmp);
                dispatcher.construction.getGeometry().perp(l.coord, tmp, tmp2);
                tmp2.cross(l.coord).normalizeZ();

                Point pt = new Point();
                vp.toPoint(tmp2, pt);
                p = insertPointNear(vp, dispatcher, (int) pt.getX(), (int) pt.getY());
            }
            enew = insertOrthogonal(dispatcher, l, p);
        } else if (state == PARALLEL) {
            // With no traversed point, the parallel passes through a new point at the middle of
            // the stroke.
            if (p == null) {
                StrokePt pt = sequence.lastStroke().getPt(sequence.lastStroke().size()/2);
                p = insertPointNear(vp, dispatcher, pt.getX(), pt.getY());
            }
            enew = insertParallel(dispatcher, l, p);
        } else {
            // Reached when doAction runs while the state still holds no line decision.
            throw new IllegalStateException("Unknown State. Jordan said that this cannot happen.");
        }

        // attach the scribble shape, clear the selection and repaint
        enew.setScribbleShape(sequence.toScribbledShape(), dispatcher);
        dispatcher.construction.clearSelection();
        dispatcher.repaint();
        // Closes the undo step only after all points and the line have been inserted.
        dispatcher.undoManager.finishAdd(null);
    }
}
