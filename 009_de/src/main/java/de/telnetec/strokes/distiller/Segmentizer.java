/*
 * Splits a stroke, point by point, into straight lines and the point clusters between them,
 * writing both into a SegmentStore published on the stroke under "Segments". Outside a line,
 * points within distance 25 of the candidate start grow a bounding box. A point farther away moves
 * the start forward until the points after it advance along the direction to the new point; if
 * that start is still 25 or more away, a line begins. Inside a line, each point updates the open
 * segment until the points stop advancing, which closes the segment and reprocesses the point.
 */
package de.telnetec.strokes.distiller;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePoint;

import org.apache.log4j.Logger;

public class Segmentizer extends AbstractAnalysator {

    private static final Logger log = Logger.getLogger("de.telnetec.strokes.distiller.SegmentizerD");

    private Stroke ctx;
    private SegmentStore segments;

    private boolean inLine;
    private int lineStart;
    private int current;

    private int maxX;
    private int maxY;
    private int minX;
    private int minY;

    private double maxLineDistSq;

    private int turns;

    public String getName() {
        return "Segments";
    };

    public void init(Stroke ctx) {
        this.ctx = ctx;
        segments = new SegmentStore();
        this.ctx.setProperty("Segments", segments);
        current = -1;
        lineStart = 0;
        inLine = false;

        resetBounds();
        resetLineState();
    }

    private void resetLineState() {
        maxLineDistSq = Double.NEGATIVE_INFINITY;
        turns = 0;
    }

    private void resetBounds() {
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
    }

    /**
     * current is used as p's index and the code reads ctx.getPoint(current), so the stroke must
     * already hold p there when this is called.
     */
    public void addPoint(StrokePoint p) {
        current++;
        if (inLine) {
            extendLine(p);
        } else {
            handlePoint(p);
        }
    }

    private void extendLine(StrokePoint p) {
        StrokePoint pStart = ctx.getPoint(lineStart);

        if (!isMonotonicAlong(pStart, p)) {
            segments.endSegment();
            resetLineState();
            inLine = false;
            // The new candidate start is the point before p, the last one that still fit the
            // closed line.
            lineStart = current - 1;
            handlePoint(p);
        } else {
            double maxDist = normalizedDeviation(pStart, p);
            int diffX = p.getX() - pStart.getX();
            int diffY = p.getY() - pStart.getY();
            double length = Math.sqrt(diffX * diffX + diffY * diffY);

            // Negated unit direction: from (10,10) to (7,14) the difference is (-3,4) with length
            // 5, giving westward 0.6 and northward -0.8.
            double westward = -(((double) diffX) / length);
            double northward = -(((double) diffY) / length);

            if (log.isDebugEnabled()) {
                log.debug("westward = " + westward + "; northward = " + northward);
            }

            segments.addSegment(lineStart, current, maxDist,
                                westward, northward, turns);
        }
    }

    /**
     * Square root of the largest squared perpendicular distance, divided by the line's length. For
     * example, a maximum of 9 (distance 3) over a length of 30 gives 0.1.
     */
    private double normalizedDeviation(StrokePoint p1, StrokePoint p2) {
        double len = Math.sqrt(p1.distanceSq(p2));
        double ret = Math.sqrt(maxLineDistSq) / len;
        if (log.isDebugEnabled()) {
            log.debug("len = " + len + 
                  "; maxDistFromLineSq = " + maxLineDistSq +
                  "; ret = " + ret);
        }
        return ret;
    }

    /**
     * Compares the squared distance between the candidate start and the current point, so the
     * threshold here equals 625.
     */
    private void handlePoint(StrokePoint p) {
        // compares squared distances, i.e. a distance of 25
        if (deviationOf(lineStart, current) < 25.0d * 25d) {
            updateBounds(p);
            segments.addBox(minX, maxX, minY, maxY);
        } else {
            resetBounds();
            updateBounds(ctx.getPoint(lineStart));
            // Drops leading points until the rest advance monotonically toward p, adding each
            // dropped-to point to the box. The index check stops the loop at p itself.
            while (!isMonotonicAlong(ctx.getPoint(lineStart), p)
                   && lineStart < current) {
                lineStart++;
                updateBounds(ctx.getPoint(lineStart));
            }

            segments.addBox(minX, maxX, minY, maxY);

            // If trimming brought the start within 25 of p, the points stay in the open box and no
            // line begins.
            if (deviationOf(lineStart, current) >= 25.0d * 25.0d) {
                inLine = true;
                segments.commitPoint();

                resetBounds();
                extendLine(p);
            }

        }
    }

    private void updateBounds(StrokePoint p) {
        int x = p.getX();
        if (x > maxX)
            maxX = x;
        if (x < minX)
            minX = x;

        int y = p.getY();
        if (y > maxY)
            maxY = y;
        if (y < minY)
            minY = y;

        if (log.isDebugEnabled()) {
            log.debug("pointMinX = " + minX + "; pointMaxX = " + maxX
                       + "; pointMinY = " + minY + "; pointMaxY = " + maxY);
        }
    }

    private double deviationOf(int lineStart, int current) {
        return ctx.getPoint(lineStart).distanceSq(ctx.getPoint(current));
    }

    /**
     * Projects each point after lineStart, up to current, onto the unit vector from p1 to p2.
     * Returns true only if every projection is at least the previous one, starting from 0. As side
     * effects it raises maxLineDistSq and adds to turns. If p1 and p2 coincide, the length is 0,
     * the projections are NaN and the result is false.
     */
    private boolean isMonotonicAlong(StrokePoint p1, StrokePoint p2) {
        double diffX = p2.getX() - p1.getX();
        double diffY = p2.getY() - p1.getY();

        double lLine = Math.sqrt(diffX * diffX + diffY * diffY);

        double xLine = diffX / lLine;
        double yLine = diffY / lLine;

        double oldProjDist = 0;
        boolean monot = true;

        double oldZZ = Double.NaN;
        for (int i = lineStart + 1; i <= current; i++) {
            StrokePoint pI = ctx.getPoint(i);
            diffX = pI.getX() - p1.getX();
            diffY = pI.getY() - p1.getY();

            double projDist = xLine * diffX + yLine * diffY;
            monot &= projDist >= oldProjDist;

            // The sign of the cross product shows which side of the line the point lies on, and a
            // change from positive to negative or back counts one turn. A point exactly on the
            // line gives 0 and never counts.
            double curZZ = xLine * diffY - yLine * diffX;

            if (!Double.isNaN(oldZZ)) {
                if (oldZZ > 0 && curZZ < 0 || oldZZ < 0 && curZZ > 0) {
                    turns++;
                }
            }
            oldZZ = curZZ;

            // Squared perpendicular distance by Pythagoras: the squared distance from p1 minus the
            // squared projection.
            double distSq = diffX * diffX + diffY * diffY
                            - projDist * projDist;

            if (log.isDebugEnabled()) {
                log.debug("curProjDist = " + projDist + "; curDistSq = " + distSq);
            }

            if (distSq > maxLineDistSq) {
                maxLineDistSq = distSq;
            }
            oldProjDist = projDist;

        }
        return monot;
    }

    public static SegmentStore getSegments(Stroke ctx) {
        return (SegmentStore) ctx.getProperty("Segments");
    }
}
