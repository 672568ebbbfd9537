/*
 * Builds a segment output from exactly two input points. setElements caches both points and their
 * position vectors, createOutput makes the SegmentElement and binds lineVec to its lineVector, and
 * updateResult writes the difference, flags, endpoints and direction into that element. Both
 * setElements and createOutput must run before updateResult, or startVec and lineVec are still
 * null.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortPolicy;

public class Segment extends AbstractAlgorithm implements MultiAddable, PointPair, Definable {

    /**
     * These reference the points' own position vectors, so updateResult reads their current
     * coordinates each time.
     */
    Vec startVec;
    Vec endVec;
    Vec lineVec;

    public PGPoint startPointElement, endPointElement;

    public boolean isDefined2() {
        return true;
    }

    public Vec getStartPoint() {
        return startVec;
    }

    public Vec getEndPoint() {
        return endVec;
    }

    /**
     * Recompute the segments props.
     */
    @Override
    public void updateResult() {
        // Flags are ORed, so the line vector carries any flag set on either endpoint.
        lineVec.setDifference(startVec, endVec);
        lineVec.setFlags(startVec.flags | endVec.flags);

        ((SegmentElement)output[0]).begin = ((PGPoint)input[0]).position;
        ((SegmentElement)output[0]).end = ((PGPoint)input[1]).position;

        // A BasisElement parent supplies its own direction rule; otherwise direction is the
        // normalized negation of start plus end, with tmp holding the negated start.
        if (parent instanceof BasisElement) {
            ((BasisElement)parent).computeDirection(startVec, endVec, ((SegmentElement)output[0]).direction);
        } else {
            tmp.set(startVec).negate();
            ((SegmentElement)output[0]).direction.set(endVec).negate().add(tmp).normalize();
        }
    }

    @Override
    public int getVariant() {
        return 0;
    }

    @Override
    public PortPolicy getPortSpec() {
        return ElementFilter.getInstance();
    }

    @Override
    public void setElements(PGElement[] in) {
        super.setElements(in);
        startVec = ((PGPoint)input[0]).position;
        endVec = ((PGPoint)input[1]).position;
        startPointElement = (PGPoint)input[0];
        endPointElement = (PGPoint)input[1];
    }

    @Override
    public PGElement[] createOutput() {
        output = new PGElement[] {
            new SegmentElement()
        };
        // lineVec is the output's own vector, so setDifference in updateResult writes straight
        // into the SegmentElement.
        lineVec = ((SegmentElement)output[0]).lineVector;
        output[0].algorithm = this;
        return output;
    }

    Vec tmp = new Vec();

    @Override
    public int getInputCount(ElementList v) {
        // More than two points gives 0, exactly one gives 1, and zero or two give 2; a list with
        // three points returns 0.
        if (v.countPoints() > 2) {
            return 0;
        } else {
            if (v.countPoints() == 1) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    @Override
    public void initFromArgs(ElementList v) {
        setElements(new PGElement[] { v.getPoint(0), v.getPoint(1) });
    }

    @Override
    public boolean isValidInput(ElementList v) {
        return v.countPoints() == 2;
    }

}
