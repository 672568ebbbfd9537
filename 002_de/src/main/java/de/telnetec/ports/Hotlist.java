/*
 * Collects elements picked near a position and turns them into a new construction point, or a free
 * or directed line, each backed by an algorithm from de.telnetec.algorithms. installTrueAlgorithm
 * works on the elements held in this set and the target in coord: it tries an old point, then
 * meets, intersections, and points on segments, lines and circles, and falls back to a free point.
 * createPointAlgorithmFor instead works on any definer collection: the static
 * getPositionAndAlgoInfo decides the case and the position, and the returned type code selects the
 * create method. Every algorithm is wired the same way: inputs, outputs from the dispatcher,
 * geometry, an optional move to the target, then recalc and trace. Where an algorithm yields
 * several candidate points, the one nearest the target is returned. The static position code
 * writes through shared scratch vectors, and performAction walks selected element lists in a fixed
 * order until one element handles an action.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.DirectedLine;
import de.telnetec.algorithms.FreeLine;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.HorizontalLine;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicConic;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.algorithms.PointOnArc;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.VerticalLine;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.PGText;
import de.telnetec.math.Vec;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * a building site.
 */
public class Hotlist extends PGSet {
    /**
     * Logger looked up by name; the debug dump in performAction runs only when its debug level is
     * enabled.
     */
    static private Logger cat = Logger
            .getLogger("de.telnetec.ports.Hotlist");

    /**
     * Target position for the tryInstall methods; coord() hands out this same object, so callers
     * set the target by writing into it before calling installTrueAlgorithm.
     */
    private Vec coord = new Vec(0.0, 0.0, 0.0);

    /**
     * The static scratch vectors p1 to p4, center and tmpOut are shared by all Hotlist
     * instances, so position computations must not overlap.
     */
    private static Vec p1 = new Vec(0, 0, 0);

    private static Vec p2 = new Vec(0, 0, 0);

    private static Vec p3 = new Vec(0, 0, 0);

    private static Vec p4 = new Vec(0, 0, 0);

    /**
     * Candidate chosen by the latest tryInstall intersection or circle method; it holds the
     * reference returned by getNearest, which is compared by identity with output coordinates.
     */
    private Vec nearest = new Vec(0, 0, 0);

    /**
     * Source of output elements for every algorithm, and of the construction that
     * tryInstallIntersectionCL and the circle-circle branch add their result to.
     */
    private Dispatcher dispatcher;

    /**
     * Algorithm built by the latest tryInstall call; installTrueAlgorithm resets it to null first.
     * The create methods declare a local of the same name, so they leave this field untouched.
     */
    private Algorithm alg = null;

    /**
     * Output target for the position computed in createPointAlgorithmFor; there only the returned
     * type code and indices steer the algorithm choice.
     */
    static private Vec tmpOut = new Vec(0, 0, 0);

    /**
     * get an empty hotlist - note that hot lists are not dependant on
     * geometries, but remember that each element belongs to a geometry.
     */
    private Hotlist() {
        super(3);
    }

    /**
     * The private constructor sets up the set first, then the dispatcher is kept for creating
     * outputs.
     */
    public Hotlist(Dispatcher kernel) {
        this();
        this.dispatcher = kernel;
    }

    /**
     * Shared scratch for the conic center in getPositionAndAlgoInfo; package-visible and static
     * like the other scratch vectors.
     */
    static Vec center = new Vec(0, 0, 0);

    /** can a point built from this hotlist still be moved? */
    public boolean isMovable() {
        // in a construction, having more than one movable point does not make
        // much sense.
        return numPoints() == 1
                ||
                // having no point means that a point can still be moved about
                // at least to the front.
                // but having no point and only a single line means that we lose
                // the freedom of
                // 2 independendly movable objects
                (numPoints() == 0 && numLines() + numConics() < 2);
    }

    /**
     * install the meet of two lines. Return null if not possible
     */
    private PGElement tryInstallMeet(Geometry geo) {
        // Needs at least two lines and no conics. Pairs are tried in the order (0,1), (0,2), ...,
        // and each pair gets a fresh Meet.
        if (numLines() >= 2 && numConics() == 0) {
            for (int i = 0; i < numLines(); i++) {
                for (int j = i + 1; j < numLines(); j++) {
                    alg = new Meet();
                    alg.setInput(new PGElement[] { line(i), line(j) });
                    alg.createOutput(dispatcher);
                    alg.setGeo(geo);
                    alg.recalc();
                    alg.setCheckpointsToTraced();
                    // check if it looks well
                    alg.trace();
                    PGPoint pgPoint = (PGPoint) alg.getOutput()[0];
                    // A near-zero meet is skipped unless i is the second-to-last line index. With
                    // three lines, the pairs (0,1) and (0,2) may be skipped, but at i = 1 the pair
                    // (1,2) is returned whatever its value; with two lines, the first pair is
                    // always accepted.
                    if (pgPoint.coord.isAlmostZero()
                            && !(i == numLines() - 2)) {
                        // try the next lines. Only in the very last iteration
                        // we accept
                        // meeting parallels or lines being the same
                        continue;
                    }
                    return pgPoint;
                }
            }
        }

        // Reached only when the line and conic counts do not fit, because the pair at i =
        // numLines() - 2 is always returned.
        return null;
    }

    private PGElement tryInstallPointOnLine(Geometry geo) {
        // Exactly one line and no conics; installTrueAlgorithm runs this after the segment check.
        if (numLines() == 1 && numConics() == 0) {
            alg = new PointOnLine();
            alg.setGeo(geo);
            alg.setInput(new PGElement[] { line(0) });
            alg.createOutput(dispatcher);
            ((MovableAlgorithm) alg).initMove(alg.getOutput()[0], coord);
            ((MovableAlgorithm) alg).initMove2();
            ((MovableAlgorithm) alg).goEnd();
            // The movable sequence above hands coord to the algorithm before recalc and trace.
            alg.recalc();
            alg.setCheckpointsToTraced();
            alg.trace();
            return alg.getOutput()[0];
        }
        return null;
    }

    private PGElement tryInstallIntersectionCL(Geometry geo) {
        // Exactly one line and one conic.
        if (numLines() == 1 && numConics() == 1) {
            alg = new IntersectionConicLine();
            alg.setInput(new PGElement[] { conic(0), line(0) });
            alg.createOutput(dispatcher);
            alg.setGeo(geo);
            alg.recalc();
            alg.setCheckpointsToTraced();
            alg.trace();
            // do nearest
            nearest = coord.getNearest(
                    ((PGPoint) alg.getOutput()[0]).coord,
                    ((PGPoint) alg.getOutput()[1]).coord, 1d);

            // Index 0 is chosen only when getNearest returned the very coord object of output 0;
            // any other result, null included, selects output 1. Unlike most tryInstall paths, the
            // chosen output is passed to the construction's addElement, and that call's result is
            // returned.
            return dispatcher.construction.addElement(alg.getOutput()[nearest == ((PGPoint) alg
                    .getOutput()[0]).coord ? 0 : 1], dispatcher);
        }
        return null;
    }

    /**
     * get a circle/circle or a conic/conic intersection
     */
    private PGElement tryInstallIntersectionCC(Geometry geo) {
        // No lines and at least two conics; only the first two conics are used.
        if (numLines() == 0 && numConics() >= 2) {
            // Two circles use the dedicated two-point intersection; all other pairs use the
            // general one with four outputs.
            if (conic(0).isCircle && conic(1).isCircle) {
                alg = new IntersectionCircleCircle();
                alg.setInput(new PGElement[] { conic(0), conic(1) });
                alg.createOutput(dispatcher);
                alg.recalc();
                alg.setGeo(geo);
                alg.setCheckpointsToTraced();
                // check if it looks well
                alg.trace();
                // do nearest
                nearest = coord.getNearest(
                        ((PGPoint) alg.getOutput()[0]).coord,
                        ((PGPoint) alg.getOutput()[1]).coord, 1d);

                // Same identity-based pick between outputs 0 and 1 as in tryInstallIntersectionCL,
                // and again the result goes through addElement.
                return dispatcher.construction.addElement(alg.getOutput()[nearest == ((PGPoint) alg
                        .getOutput()[0]).coord ? 0 : 1], dispatcher);
            }

            alg = new IntersectionConicConic();
            alg.setInput(new PGElement[] { conic(0), conic(1) });
            alg.createOutput(dispatcher);
            alg.recalc();
            alg.setCheckpointsToTraced();
            // check if it looks well
            alg.trace();
            // do nearest
            nearest = coord.getNearest(
                    ((PGPoint) alg.getOutput()[0]).coord,
                    ((PGPoint) alg.getOutput()[1]).coord,
                    ((PGPoint) alg.getOutput()[2]).coord,
                    ((PGPoint) alg.getOutput()[3]).coord, 1d);
            // Four-way identity pick: the first output whose coord is the object returned by
            // getNearest wins, and output 3 is the fallback for any other result. This branch
            // returns the output directly, without addElement.
            return alg.getOutput()[nearest == ((PGPoint) alg.getOutput()[0]).coord ? 0
                    : nearest == ((PGPoint) alg.getOutput()[1]).coord ? 1
                            : nearest == ((PGPoint) alg.getOutput()[2]).coord ? 2
                                    : 3];
        }
        return null;
    }

    private PGElement tryInstallPointOnCircle(Geometry geo) {
        // Exactly one conic and no lines.
        if (numLines() == 0 && numConics() == 1) {
            if (!conic(0).isCircle) {
            }
            // Arcs get their own algorithm and return output 0 directly, so no nearest pick is
            // done for them.
            if (conic(0) instanceof PGArc) {
                alg = new PointOnArc();
                alg.setInput(new PGElement[] { conic(0) });
                alg.createOutput(dispatcher);
                ((MovableAlgorithm) alg).initMove(alg.getOutput()[0], coord);
                ((MovableAlgorithm) alg).initMove2();
                ((MovableAlgorithm) alg).goEnd();
                alg.recalc();
                alg.setCheckpointsToTraced();
                alg.trace();
                return alg.getOutput()[0];

            } else if (geo != null && geo.isEuclideanBasis()) {
                // Variant for a geometry whose isEuclideanBasis is true.
                alg = new PointOnCircleBasis();
                alg.setGeo(geo);
                alg.setInput(new PGElement[] { conic(0) });
            } else {
                // Used when geo is null or is not a Euclidean basis.
                alg = new PointOnCircle();
                alg.setGeo(geo);
                alg.setInput(new PGElement[] { conic(0) });
            }
            alg.createOutput(dispatcher);
            ((MovableAlgorithm) alg).initMove(alg.getOutput()[0], coord);
            ((MovableAlgorithm) alg).initMove2();
            ((MovableAlgorithm) alg).goEnd();
            alg.recalc();
            alg.setCheckpointsToTraced();
            alg.trace();
            // do nearest
            nearest = coord.getNearest(
                    ((PGPoint) alg.getOutput()[0]).coord,
                    ((PGPoint) alg.getOutput()[1]).coord, 1d);
            // Both circle variants are read as giving two outputs, and the one nearest coord is
            // picked by the same identity comparison.
            return alg.getOutput()[nearest == ((PGPoint) alg.getOutput()[0]).coord ? 0
                    : 1];
        }
        return null;
    }

    /**
     * we have exactly one segment: install a point on it.
     */
    private PGElement tryInstallPointOnSegment(Geometry geo) {
        // Only the segment count is checked, so once a segment is present the lines and conics in
        // the hotlist are ignored; installTrueAlgorithm tries this before tryInstallPointOnLine.
        if (numSegments() == 1) {
            // a line with defined startpt and length

            alg = new PointOnLine();
            alg.setGeo(geo);
            // The segment itself is passed as PointOnLine's input.
            alg.setInput(new PGElement[] { segment(0) });
            alg.createOutput(dispatcher);
            ((MovableAlgorithm) alg).initMove(alg.getOutput()[0], coord);
            ((MovableAlgorithm) alg).initMove2();
            ((MovableAlgorithm) alg).goEnd();
            alg.recalc();
            alg.setCheckpointsToTraced();
            alg.trace();
            return alg.getOutput()[0];
        }
        return null;
    }

    /**
     * Fallback of installTrueAlgorithm: a FreePoint needs no input, so only outputs, geometry and
     * the move to coord are set up.
     */
    private PGElement installFreePoint(Geometry geo) {
        // no item available.
        // we can install a new freepoint
        alg = new FreePoint();
        alg.createOutput(dispatcher);
        alg.setGeo(geo);
        ((MovableAlgorithm) alg).initMove(alg.getOutput()[0], coord);
        ((MovableAlgorithm) alg).initMove2();
        ((MovableAlgorithm) alg).goEnd();
        alg.recalc();
        alg.setCheckpointsToTraced();
        alg.trace();
        return alg.getOutput()[0];
    }

    /**
     * reuse the first point of the hotlist, if there is one.
     */
    private PGElement tryInstallOldPoint() {
        // installTrueAlgorithm treats a null result as meaning no point is available.
        return point(0);
    }

    /**
     * pick the first algorithm that fits the hotlist contents, falling back to
     * a free point.
     */
    public PGElement installTrueAlgorithm(Geometry geo) {
        // Cleared so that alg afterwards refers only to an algorithm built in this call; it stays
        // null when an old point is reused.
        alg = null;
        // The order decides the result when several cases fit. For example, one line and one conic
        // with no points reaches tryInstallIntersectionCL, because the old-point and meet checks
        // fail first.
        PGElement el = tryInstallOldPoint();
        if (el != null) {
            return el;
        }
        el = tryInstallMeet(geo);
        if (el != null) {
            return el;
        }
        el = tryInstallIntersectionCL(geo);
        if (el != null) {
            return el;
        }
        el = tryInstallIntersectionCC(geo);
        if (el != null) {
            return el;
        }
        el = tryInstallPointOnSegment(geo);
        if (el != null) {
            return el;
        }
        el = tryInstallPointOnLine(geo);
        if (el != null) {
            return el;
        }
        el = tryInstallPointOnCircle(geo);
        if (el != null) {
            return el;
        }
        return installFreePoint(geo);
    }

    public PGNumber getPGNumber() {
        // An existing number in the set has priority over numbers found in texts.
        if (numNumbers() > 0) {
            // we use old values
            return number(0);
        }
        // try to find a pgnumber in the texts
        for (int i = 0; i < numTexts(); i++) {
            // data[7] is read as the text list, with each entry cast to PGText; the first text
            // that yields a number wins.
            PGText pgText = (PGText) data[7].elementAt(i);
            PGNumber pgNumber = pgText.getPGNumberFromPGText();
            if (pgNumber != null) {
                return pgNumber;
            }
        }
        // null when neither numbers nor texts give one.
        return null;
    }

    /**
     * find any action element and perform it. If an action was performed, do
     * return true.
     */
    public boolean performAction() {
        // Dumps every non-null list before searching, but only at debug level.
        if (cat.isDebugEnabled())
            catDebugContents();

        // Lists are tried in the order data[11], data[8], data[10], data[9]. The first element
        // that performs an action stops the search, so at most one action runs per call.
        boolean performed = performAction(data[11]);
        if (!performed) {
            performed = performAction(data[8]);
        }
        if (!performed) {
            performed = performAction(data[10]);
        }
        if (!performed) {
            performed = performAction(data[9]);
        }
        return performed;
    }

    private void catDebugContents() {
        Vector v;

        // Logs each non-null list with its index; null slots are skipped.
        for (int i = 0; i < data.length; i++) {
            v = data[i];
            if (data[i] != null) {
                cat.debug("Vector #" + i);
                cat.debug(v);
            }

        }

    }

    private boolean performAction(Vector vector) {
        // A missing list counts as no action.
        if (vector == null) {
            return false;
        }
        for (int i = 0; i < vector.size(); i++) {
            PGElement pgElement = (PGElement) vector.elementAt(i);

            // Each element is asked with arguments 0, 0, in list order.
            if (pgElement.performAction(0, 0)) {
                cat.debug("performed action: " + pgElement);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the field itself, not a copy, so writes through it change the target used by
     * installTrueAlgorithm.
     */
    public Vec coord() {
        return coord;
    }

    /**
     * Helper functions for Dispatcher
     */
    public PGElement createPointAlgorithmFor(Collection definers, Vec coord,
            Geometry geo) {
        // The position lands in the shared tmpOut. Only the type and indices of the returned info
        // steer the choice below, and every create call uses the caller's coord.
        AlgoInfo algoInfo = getPositionAndAlgoInfo(definers, coord, tmpOut);

        switch (algoInfo.type) {
        // Type 0 means nothing constrains the point. Type 5 means an old point was found, yet here
        // a new free point at coord is created all the same.
        case 0:
        case 5:
            // the chosen point is free
            return createFreePointAlgorithm(geo, coord);
        case 1:
            // Indices i and j count lines only, because getLine skips other elements.
            return createMeetAlgorithm(getLine(algoInfo.i, definers),
                    getLine(algoInfo.j, definers), geo);
        case 2:
            return createPointOnLine(getLine(algoInfo.i, definers), coord, geo);
        case 3:
        case 4:
            // Types 3 and 4 both become a point on the i-th conic.
            return createPointOnConic(getConic(algoInfo.i, definers), coord,
                    geo);
        case 6:
            // Type 6 uses the first line and the first conic, since getPositionAndAlgoInfo stores
            // 0 for both indices.
            return createIntersectionConicLineAlgorithm(
                    getLine(algoInfo.i, definers),
                    getConic(algoInfo.j, definers), coord, geo);
        case 7:
        case 8:
            return createIntersectionConicConicAlgorithm(
                    getConic(algoInfo.i, definers),
                    getConic(algoInfo.j, definers), coord, geo);
        case 9:
            // Type 9 places the point on the i-th segment.
            return createPointOnLine(getSegment(algoInfo.i, definers), coord,
                    geo);
        default:
            // Any other type code throws an Error here rather than returning null.
            throw new IllegalAccessError("AAARG. What shall I do? " + algoInfo);
        }
    }

    public PGElement createLineAlgorithmFor(Collection definers, Vec coord,
            Geometry geo) {
        // Builds a free line placed by coord.
        return createFreeLineAlgorithm(geo, coord);
    }

    public PGElement createDirLineAlgorithmFor(Collection definers, Vec coord,
            Geometry geo, Vec dir) {
        // Delegates to createDirectedLineAlgorithm, which returns null unless dir is Vec.e1 or
        // Vec.e2 itself.
        return createDirectedLineAlgorithm(geo, coord, dir);
    }

    /**
     * == createPointOnCircle
     */
    private PGElement createPointOnConic(PGConic conic, Vec coord, Geometry geo) {
        // Arcs take a single-output path; other conics yield two candidates, and the one nearest
        // coord is picked.
        if (conic instanceof PGArc) {
            Algorithm alg = new PointOnArc();
            alg.setInput(new PGElement[] { conic });
            alg.createOutput(dispatcher);
            alg.setGeo(geo);
            ((MovableAlgorithm) alg).initMove(alg.getOutput()[0], coord);
            ((MovableAlgorithm) alg).initMove2();
            ((MovableAlgorithm) alg).goEnd();
            alg.recalc();
            alg.setCheckpointsToTraced();
            alg.trace();
            return alg.getOutput()[0];

        }
        Algorithm alg;
        // A null geo selects PointOnCircle.
        if (geo != null && geo.isEuclideanBasis()) {
            alg = new PointOnCircleBasis();
            alg.setGeo(geo);
            alg.setInput(new PGElement[] { conic });
        } else {
            alg = new PointOnCircle();
            alg.setGeo(geo);
            alg.setInput(new PGElement[] { conic });
        }

        alg.createOutput(dispatcher);
        alg.setGeo(geo);
        ((MovableAlgorithm) alg).initMove(alg.getOutput()[0], coord);
        ((MovableAlgorithm) alg).initMove2();
        ((MovableAlgorithm) alg).goEnd();
        alg.recalc();
        alg.setCheckpointsToTraced();
        alg.trace();
        // do nearest
        Vec nearest = coord.getNearest(
                ((PGPoint) alg.getOutput()[0]).coord,
                ((PGPoint) alg.getOutput()[1]).coord, 1d);
        // Output 0 is returned only when getNearest returned output 0's own coord object;
        // otherwise output 1 is returned.
        return alg.getOutput()[nearest == ((PGPoint) alg.getOutput()[0]).coord ? 0
                : 1];
    }

    /**
     * Used for lines and, through the type-9 case, for segments, which are passed in as lines.
     */
    private PGElement createPointOnLine(PGLine line, Vec coord, Geometry geo) {
        Algorithm alg = new PointOnLine();
        alg.setGeo(geo);
        alg.setInput(new PGElement[] { line });
        alg.createOutput(dispatcher);
        ((MovableAlgorithm) alg).initMove(alg.getOutput()[0], coord);
        ((MovableAlgorithm) alg).initMove2();
        ((MovableAlgorithm) alg).goEnd();
        alg.recalc();
        alg.setCheckpointsToTraced();
        alg.trace();
        return alg.getOutput()[0];
    }

    /**
     * helper function for the intersection of two conics
     */
    private PGElement createIntersectionConicConicAlgorithm(PGConic conic,
            PGConic conic2, Vec coord, Geometry geo) {

        // Two circles give two candidates; any other pair goes to the general intersection with
        // four.
        if (conic.isCircle && conic2.isCircle) {
            // 2 circles
            Algorithm alg = new IntersectionCircleCircle();
            alg.setInput(new PGElement[] { conic, conic2 });
            alg.createOutput(dispatcher);
            alg.setGeo(geo);
            alg.recalc();
            alg.setCheckpointsToTraced();
            // check if it looks well
            alg.trace();
            // do nearest
            Vec nearest = coord.getNearest(
                    ((PGPoint) alg.getOutput()[0]).coord,
                    ((PGPoint) alg.getOutput()[1]).coord, 1d);
            // Identity pick between the two circle intersections, as in createPointOnConic.
            return alg.getOutput()[nearest == ((PGPoint) alg.getOutput()[0]).coord ? 0
                    : 1];
        }

        Algorithm alg = new IntersectionConicConic();
        alg.setInput(new PGElement[] { conic, conic2 });
        alg.createOutput(dispatcher);
        alg.setGeo(geo);
        alg.recalc();
        alg.setCheckpointsToTraced();
        // check if it looks well
        alg.trace();
        // do nearest
        Vec nearest = coord.getNearest(
                ((PGPoint) alg.getOutput()[0]).coord,
                ((PGPoint) alg.getOutput()[1]).coord,
                ((PGPoint) alg.getOutput()[2]).coord,
                ((PGPoint) alg.getOutput()[3]).coord, 1d);
        // The first output matching by identity wins, and output 3 is returned for any unmatched
        // result, including null.
        return alg.getOutput()[nearest == ((PGPoint) alg.getOutput()[0]).coord ? 0
                : nearest == ((PGPoint) alg.getOutput()[1]).coord ? 1
                        : nearest == ((PGPoint) alg.getOutput()[2]).coord ? 2
                                : 3];
    }

    /**
     * Unwraps a ViewPortElement to its idea; anything else must be a PGElement, or the cast throws
     * ClassCastException.
     */
    private static PGElement getPGE(Object algo) {
        PGElement pgue;
        if (algo instanceof ViewPortElement) {
            pgue = ((ViewPortElement) algo).idea;
        } else {
            pgue = (PGElement) algo;
        }
        return pgue;
    }

    /**
     * get the single old point, if its within the definers list. Choose the
     * first point for old candidacy if many are available
     */
    public static PGPoint getOldPoint(Collection definers) {
        // Scans in iteration order and returns the first point; an empty collection, or one
        // without points, gives null.
        Iterator iter = definers.iterator();
        while (iter.hasNext()) {
            PGElement g = getPGE(iter.next());
            if (g instanceof PGPoint) {
                return (PGPoint) g;
            }

        }
        // no point there ?
        return null;
    }

    /**
     * Get the number of lines in the list of definers. Note, that the list may
     * contain other elements as well
     */
    public static int getNumLines(Collection definers) {
        // Counts PGLine instances after unwrapping; each call walks the whole collection.
        int numLines = 0;
        Iterator iter = definers.iterator();
        while (iter.hasNext()) {
            PGElement g = getPGE(iter.next());
            if (g instanceof PGLine) {
                numLines++;
            }

        }
        return numLines;
    }

    /**
     * Get the number of points in the list of definers. Note, that the list may
     * contain other elements as well
     */
    public static int getNumPoints(Collection definers) {
        int numPoints = 0;
        Iterator iter = definers.iterator();
        while (iter.hasNext()) {
            PGElement g = getPGE(iter.next());
            if (g instanceof PGPoint) {
                numPoints++;
            }

        }
        return numPoints;
    }

    /**
     * get the ith line from the definers. The list may contain other elements.
     */
    private static PGLine getLine(int i, Collection definers) {
        // count starts at -1, so the first line found has index 0. For example, with definers
        // [conic, line A, point, line B], getLine(1, ...) returns B; an index past the last line
        // gives null.
        int count = -1;
        Iterator iter = definers.iterator();
        while (iter.hasNext()) {
            PGElement g = getPGE(iter.next());
            if (g instanceof PGLine) {
                count++;
                if (count == i) {
                    return (PGLine) g;
                }
            }
        }
        return null;
    }

    /**
     * Public variant used for types 0 and 5; output 0 is the new point.
     */
    public PGElement createFreePointAlgorithm(Geometry geo, Vec coord) {
        FreePoint alg = new FreePoint();
        alg.createOutput(dispatcher);
        alg.setGeo(geo);
        alg.initMove(alg.getOutput()[0], coord);
        alg.initMove2();
        alg.goEnd();
        alg.recalc();
        alg.setCheckpointsToTraced();
        alg.trace();
        return alg.getOutput()[0];
    }

    /**
     * Same setup as a free point, with a FreeLine as the algorithm.
     */
    private PGElement createFreeLineAlgorithm(Geometry geo, Vec coord) {
        FreeLine alg = new FreeLine();
        alg.createOutput(dispatcher);
        alg.setGeo(geo);
        alg.initMove(alg.getOutput()[0], coord);
        alg.initMove2();
        alg.goEnd();
        alg.recalc();
        alg.setCheckpointsToTraced();
        alg.trace();
        return alg.getOutput()[0];
    }

    private PGElement createDirectedLineAlgorithm(Geometry geo, Vec coord,
            Vec dir) {
        DirectedLine alg = null;
        // dir is compared by reference, so only the constant objects Vec.e1 and Vec.e2 select a
        // line; an equal vector held elsewhere gives null.
        if (dir == Vec.e1) {
            alg = new HorizontalLine();
        }
        if (dir == Vec.e2) {
            alg = new VerticalLine();
        }
        if (alg != null) {
            alg.createOutput(dispatcher);
            alg.setGeo(geo);
            // initMove takes a point of the line, so the line goes through coord.
            alg.initMove(alg.getOutput()[0], coord);
            alg.initMove2();
            alg.goEnd();
            alg.recalc();
            alg.setCheckpointsToTraced();
            alg.trace();
            return alg.getOutput()[0];
        }
        // No directed line is built for any other direction.
        return null;
    }

    private PGElement createMeetAlgorithm(PGLine a, PGLine b, Geometry geo) {
        // A Meet needs no move, because its output follows from the two input lines alone.
        Meet alg = new Meet();
        alg.setInput(new PGElement[] { a, b });
        alg.createOutput(dispatcher);
        alg.setGeo(geo);
        alg.recalc();
        alg.setCheckpointsToTraced();
        alg.trace();
        return alg.getOutput()[0];
    }

    /**
     * like getPositionAndAlgoInfo
     */
    public static boolean getPosition(Collection definers, Vec in, Vec out) {
        // Only the movability flag is returned; the computed position reaches the caller through
        // out.
        return getPositionAndAlgoInfo(definers, in, out).isMovable();
    }

    /**
     * this is the main routine that decides which algorithm to use and where
     * the resulting point lies.
     */
    private static AlgoInfo getPositionAndAlgoInfo(Collection definers,
            Vec in, Vec out) {
        PGPoint ptr;

        // try4 old point
        ptr = getOldPoint(definers);
        // An old point fixes the position at its own coordinates, and its movability is carried in
        // the info.
        if (ptr != null) {
            out.assign(ptr.coord);
            return new AlgoInfo(5, ptr.isMovable());
        }

        // try4 meet of two lines
        if (getNumLines(definers) >= 2) {
            PGLine a, b;

            // Pairs (i, j) with i < j are tried in order, and out serves as scratch for each cross
            // product. The first pair whose result is not almost zero is reported by its line
            // indices.
            int numLines = getNumLines(definers);
            for (int i = 0; i < numLines; i++) {
                for (int j = i + 1; j < numLines; j++) {
                    a = getLine(i, definers);
                    b = getLine(j, definers);
                    // The cross product of the two line coordinate vectors gives their meet as a
                    // homogeneous vector.
                    out.cross(a.coord, b.coord);
                    // if lines are not parallel
                    if (!out.isAlmostZero()) {
                        // we have a meeting point
                        return new AlgoInfo(1, i, j);
                    }
                }
            }
        }

        // try4
        // Intersection Line Conic
        if (getNumLines(definers) == 1 && getNumConics(definers) >= 1) {
            PGLine l;
            PGConic cc;

            // Only the first conic and the first line are used; the two intersection points land
            // in the shared p1 and p2.
            cc = getConic(0, definers);
            l = getLine(0, definers);
            cc.ccoord.intersectConicWithLine(l.coord, p1, p2);

            Vec nearest;
            // getNearest may return null, in which case the search goes on with the later cases.
            nearest = in.getNearest(p1, p2, 1d);
            if (nearest != null) {
                out.assign(nearest);
                return new AlgoInfo(6, 0, 0);
            }
        }

        // try4
        // conic-conic-intersection
        if (getNumLines(definers) == 0 && getNumConics(definers) >= 2) {
            PGConic cc1, cc2;
            int numConics = getNumConics(definers);

            for (int i = 0; i < numConics; i++) {
                for (int j = i + 1; j < numConics; j++) {
                    cc1 = getConic(i, definers);
                    cc2 = getConic(j, definers);

                    // Circle pairs are intersected by a separate routine that gives two
                    // candidates.
                    if (cc1.isCircle && cc2.isCircle) {
                        // circle circle can be done separately
                        cc1.ccoord.intersectCircleWithCircle(cc2.ccoord, p1,
                                p2);
                        Vec nearest;
                        nearest = in.getNearest(p1, p2, 1d);
                        if (nearest != null) {
                            out.assign(nearest);
                            // An almost-zero result is rejected, and the next pair is tried.
                            if (!out.isAlmostZero()) {
                                return new AlgoInfo(7, i, j);
                            }
                        }

                    } else {
                        // general intersection
                        cc1.ccoord.intersectConicWithConic(cc2.ccoord, p1, p2,
                                p3, p4);
                        // Each of the four candidates is scaled with normalizeMax before the
                        // nearest one is chosen.
                        p1.normalizeMax();
                        p2.normalizeMax();
                        p3.normalizeMax();
                        p4.normalizeMax();
                        Vec nearest;
                        nearest = in.getNearest(p1, p2, p3, p4, 1d);
                        if (nearest != null) {
                            out.assign(nearest);
                            if (!out.isAlmostZero()) {
                                return new AlgoInfo(8, i, j);
                            }
                        }
                    }
                }
            }
        }

        // try4
        // Segments
        int numSegments = getNumSegments(definers);
        if (numSegments >= 1) {
            // The last segment in the collection supplies the position.
            PGLine segment = getSegment(numSegments - 1, definers);

            // Geometry.euclidean.perp writes a line into p1 from the segment and in; crossing p1
            // with the segment's coordinates puts their meet, a point on the segment's line, into
            // out.
            Geometry.euclidean.perp(segment.coord, in, p1);
            out.cross(p1, segment.coord);
            return new AlgoInfo(9, 0);
        }

        // try4
        // Lines
        if (getNumLines(definers) >= 1) {
            // also select the last line in the data. this way we can reuse the
            // same hotlist structure again and again.
            PGLine line = getLine(getNumLines(definers) - 1, definers);
            // Same construction as for segments, here against the last line.
            Geometry.euclidean.perp(line.coord, in, p1);
            out.cross(p1, line.coord);
            return new AlgoInfo(2, 0);
        }

        // try4
        // circles
        if (getNumConics(definers) >= 1) {
            // Only the last conic is used, and its center goes to the shared center vector.
            PGConic cc = getConic(getNumConics(definers) - 1, definers);

            cc.calcCenter(center);
            // Parabolas use their own projection; both variants write two candidate points into p1
            // and p2.
            if (cc.isParabola) {
                in.projectToParabola(cc.ccoord, center, p1, p2);
            } else {
                in.project(cc.ccoord, center, p1, p2);
            }

            Vec nearest;
            nearest = in.getNearest(p1, p2, 1d);
            if (nearest != null) {
                out.assign(nearest);
                return new AlgoInfo(3, 0);
            }
        }

        // try4 free
        out.assign(in);
        // Fallback: the point stays at in. Every earlier return also writes out first, so out is
        // always set on return.
        return new AlgoInfo(0);
    }

    /**
     * Get the ith segment from the definer list. Note, that the list may
     * contain other objects
     */
    private static PGSegment getSegment(int i, Collection definers) {
        // Unlike getLine, count starts at 0 and is incremented after the check; both give 0-based
        // indices, so getSegment(0, ...) is the first segment.
        int count = 0;
        Iterator iter = definers.iterator();
        while (iter.hasNext()) {
            PGElement g = getPGE(iter.next());
            if (g instanceof PGSegment) {
                if (count == i) {
                    return (PGSegment) g;
                }
                count++;
            }

        }
        return null;
    }

    /**
     * Get the number of segments from the definer list. note, that the list may
     * contain other objects as well
     */
    private static int getNumSegments(Collection definers) {
        // Counts PGSegment instances after unwrapping; each call walks the whole collection.
        int numSegments = 0;
        Iterator iter = definers.iterator();
        while (iter.hasNext()) {
            PGElement g = getPGE(iter.next());
            if (g instanceof PGSegment) {
                numSegments++;
            }

        }
        return numSegments;
    }

    /**
     * get the ith conic from the list, which may contain different objects.
     */
    private static PGConic getConic(int i, Collection definers) {
        // Same 0-based counting as getLine, here over PGConic instances; an index past the last
        // conic gives null.
        int count = -1;
        Iterator iter = definers.iterator();
        while (iter.hasNext()) {
            PGElement g = getPGE(iter.next());
            if (g instanceof PGConic) {
                count++;
                if (count == i) {
                    return (PGConic) g;
                }
            }

        }
        return null;
    }

    /**
     * get the number of conics from the list, which may contain different
     * objects
     */
    private static int getNumConics(Collection definers) {
        // Counts PGConic instances after unwrapping; arcs count too if they are conics.
        int numConics = 0;
        Iterator iter = definers.iterator();
        while (iter.hasNext()) {
            PGElement g = getPGE(iter.next());
            if (g instanceof PGConic) {
                numConics++;
            }

        }
        return numConics;
    }

    /**
     * Public; used for type 6. The input order is conic first, then line, matching
     * tryInstallIntersectionCL.
     */
    public PGElement createIntersectionConicLineAlgorithm(PGLine line,
            PGConic conic, Vec coord, Geometry geo) {

        Algorithm alg = new IntersectionConicLine();
        alg.setInput(new PGElement[] { conic, line });
        alg.createOutput(dispatcher);
        alg.setGeo(geo);
        alg.recalc();
        alg.setCheckpointsToTraced();
        // check if it looks well
        alg.trace();
        // do nearest
        Vec nearest = coord.getNearest(
                ((PGPoint) alg.getOutput()[0]).coord,
                ((PGPoint) alg.getOutput()[1]).coord, 1d);
        // Identity pick: output 0 only when getNearest returned its coord object, otherwise output
        // 1.
        return alg.getOutput()[nearest == ((PGPoint) alg.getOutput()[0]).coord ? 0
                : 1];
    }
}
