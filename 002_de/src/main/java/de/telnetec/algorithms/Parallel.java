/*
 * Builds the line through a point that is parallel to a given line, handling Euclidean and other
 * geometries differently. In Euclidean geometry recalc yields one line z = (y × inf) × x, joining
 * point x with the infinite point of line y. Otherwise it meets y with the fundamental conic and
 * joins x with both meeting points, giving two lines that are sorted and traced through the
 * superclass. setInput and createOutput (or setXMLArguments) must run before recalc, since they
 * fill the cached vectors it reads.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.VPEFilter;

import java.util.Stack;
import java.util.Vector;

// line PARALLEL TO line through point
public class Parallel extends Tracing2Algorithm implements MultiAddable, Definable {

    // c = p x (a x inf)  // compute parallel
    private Vec infinity; // inf of geometry

    // cache of inputs/outputs to recalculation does not take pointer-fu-jumps
    Vec x;
    /**
     * y is the line input[0], x the point input[1] and z the single Euclidean output line; they
     * are held by reference, so recalc writes z in place.
     */
    Vec y;
    Vec z;

    /**
     * Scratch points that receive where line y meets the fundamental conic.
     */
    Vec myI = new Vec(0, 0, 0),
            myJ = new Vec(0, 0, 0);
    Mat conic;

    @Override
    public int type() {
        return 1;
    }

    @Override
    public VPEFilter getFilterForHotElements() {
        return PointAndIntersectionFilter.getInstance();
    }

    @Override
    public void recalc() {
        if (geo instanceof Euclidean) {
            // y × inf is y's point at infinity, and crossing it with x gives the line through x in
            // that direction; the combined invalid flags of both inputs are passed on.
            z.cross(//
                            y, //
                            infinity)
                    .cross( //
                            x).normalizeMaxValid(x.invalid|y.invalid); // normalizeMax is needed to make sure that lines at infinity don't
            // escape
            return;
        }

        // Fills myI and myJ; joining each with x gives one output line.
        conic.intersectConicWithLine(y, myI, myJ);

        out1. cross( //
                myI, //
                x).normalizeMaxValid(x.invalid|y.invalid);

        out2. cross( //
                myJ, //
                x).normalizeMaxValid(x.invalid|y.invalid);

    }

    @Override
    public void setInput(PGElement[] p) {
        super.setInput(p);
        // Index 0 must be the line and index 1 the point; a failed cast is printed, and fields not
        // yet reached keep their old values.
        try {
            // buffer inputs/outputs for recalc
            x = ((PGPoint) input[1]).coord;
            y = ((PGLine) input[0]).coord;

            if (geo instanceof Euclidean)
                infinity = ((Euclidean) geo).getInf();

            conic = geo.getFundamentalConic();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTag() {
        return "line_parallel_to_line_through_point";
    }

    @Override
    public PGElement[] createOutput(Dispatcher dispatcher) {
        // One Euclidean output, whose coordinates are cached in z for recalc; otherwise two lines.
        if (geo instanceof Euclidean) {
            output = new PGElement[]{new PGLine(dispatcher)};
            z = ((PGLine) output[0]).coord;
            output[0].algorithm = this;
            return output;
        }

        output = new PGElement[]{new PGLine(dispatcher),
                new PGLine(dispatcher)};
        output[0].algorithm = this;
        output[1].algorithm = this;
        return output;
    }

    @Override
    public int message(PGSet p) {
        if (p.numPoints() >= 2)
            return 0;
        if (p.numLines() >= 2)
            return 1;
        if ((p.numPoints() == 1) && (p.numLines() == 0))
            return 2;
        if (p.numPoints() == 0)
            if (p.numLines() == 0)
                return 4;
            else
                return 3;
        return 4;
    }

    @Override
    public void createInput(PGSet p) {
        // Line first, point second, as setInput expects.
        setInput(new PGElement[]{p.line(0), p.point(0)});
    }

    @Override
    public boolean valid(PGSet p) {
        if (p.numPoints() != 1)
            return false;
        if (p.numLines() != 1)
            return false;
        return true;
    }

    @Override
    public int needsTrace() {
        if (geo instanceof Euclidean)
            return 0;
        else
            return 1;
    }

    @Override
    public int trace() {
        return (geo instanceof Euclidean) ? 0
                : super.trace();
    }

    @Override
    public void sortOutput() {
        if (!(geo instanceof Euclidean))
            super.sortOutput();
    }

    @Override
    public void setCheckpointsToCurrent() {
        if (!(geo instanceof Euclidean))
            super.setCheckpointsToCurrent();
    }

    /*
     * just the simple incidence
     */
    @Override
    public void appendConjectures(Vector<Conjecture> x, PGElement p) {
        // The added output, either of the two, is checked for incidence with the point.
        Conjecture k = new ConjectureIncident();
        // Pairs the point input with the given element in an incidence conjecture.
        k.setInput(new PGElement[]{input[1], p});
        k.createOutput(p.dispatcher);
        k.recalc();
        x.addElement(k);
    }


    @Override
    public void setXMLArguments(Stack<XMLArgCapable> argumentStack) {
        System.out.println("argumentStack.size() = " + argumentStack.size());
        System.out.println("argumentStack = " + argumentStack);
        // Point and line may come in either order and are swapped if the first pop is a line; the
        // third pop is the output line, cached as z.
        PGElement p = (PGElement) argumentStack.pop();
        PGElement l = (PGElement) argumentStack.pop();
        if (p instanceof PGLine) {
            PGElement h = p;
            p = l;
            l = h;
        }
        PGLine outp = (PGLine) argumentStack.pop();

        setInput(new PGElement[]{l, p});
        output = new PGElement[]{outp};
        // buffer for recalc
        z = outp.coord;
        outp.algorithm = this;
    }

}
