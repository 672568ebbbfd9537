/*
 * Computes the angle between two arms and writes it into one AngleElement child. The angle is the
 * complex logarithm of a cross ratio of determinant values, scaled by the basis's angle factor.
 * updateAngle keeps the value continuous across updates: it compares the value with the last
 * accepted one and with two candidates shifted by plus and minus pi, and counts those shifts in
 * turns. The previous value, the turn count, reversed and mode are saved and restored as four
 * state values.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AngleElement;
import de.telnetec.geometry.ArgList;
import de.telnetec.geometry.ElementStream;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StateReader;
import de.telnetec.geometry.StateValue;
import de.telnetec.geometry.VecPoint;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Counter;
import de.telnetec.math.Vec;
import de.telnetec.ports.Port;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

/**
 * Induces an angle element based on two lines and a point that is the vertex of the angle.
 */
@Load
public class Angle extends Algorithm {

    /**
     * Vectors of the first two parents, assigned in setParents; calculate takes its determinants
     * against them.
     */
    Vec firstArm;
    Vec secondArm;

    PGLine firstLine;
    PGLine secondLine;

    PGPoint vertex;

    Vec resultVec = new Vec(0.0, 0.0, 0.0);

    Vec tmpVec = new Vec(0.0, 0.0, 0.0);

    /**
     * Filled from vecA and vecB in calculate, in the order chosen by mode, and copied to startPos
     * and endPos in commit.
     */
    Vec startDir = new Vec(0.0, 0.0, 0.0);

    Vec endDir = new Vec(0.0, 0.0, 0.0);

    Complex complexA = new Complex();

    Complex complexB = new Complex();

    Complex angleValue = new Complex();

    AngleElement arcElement;

    /**
     * Determinants of each arm against the start and end directions; their cross ratio gives the
     * angle.
     */
    private final Complex firstStartPoint = new Complex();

    private final Complex firstEndPoint = new Complex();

    private final Complex secondStartPoint = new Complex();

    private final Complex secondEndPoint = new Complex();

    private final Complex productA = new Complex();

    private final Complex productB = new Complex();

    /**
     * Set by updateAngle when no branch candidate is clearly closest; evaluate then returns one
     * more than usual.
     */
    private boolean outOfRange = false;

    /**
     * Swaps the two cross products, reversing the orientation of the angle.
     */
    public boolean reversed;

    /**
     * Set after the first update; later updates track the branch of the angle.
     */
    public boolean initialized = false;

    /**
     * The current angle shifted by plus and minus pi, compared with previous to detect a jump to
     * another branch.
     */
    private final Complex negCandidate = new Complex();
    private final Complex posCandidate = new Complex();

    /**
     * Last accepted angle, which is the target for continuity checks; it is also saved in the
     * state.
     */
    private final Complex previous = new Complex();

    /**
     * Net count of pi shifts applied so far; it is added back to each new raw angle.
     */
    private final Counter turns = new Counter();

    /**
     * True when the vertex vector is zero; calculate then forces the angle to zero.
     */
    private boolean degenerate = false;

    private final Complex spare = new Complex();

    @Override
    public void prepare() {
        // The vertex is copied and tested for zero before evaluation; the inherited preparation
        // runs only outside a Euclidean basis.
        coords = basis.getTransformer();
        fixedVec.assign(vertex.vec);
        degenerate = fixedVec.isZero();
        if (!(basis instanceof Euclidean)) {
            super.prepare();
        }
    }

    @Override
    public int evaluate() {
        // In a Euclidean basis the two axes come straight from the basis and no inherited
        // evaluation runs; the result is pieces.value, plus one when out of range.
        if (basis instanceof Euclidean) {
            vecA = ((Euclidean) basis).firstAxis();
            vecB = ((Euclidean) basis).secondAxis();
            calculate();

            if (outOfRange)
                return 1 + (pieces.value);
            return 0 + (pieces.value);
        }

        // A zero vertex bypasses the inherited evaluation and sets pieces.value to 2, so the
        // result is 2, or 3 when out of range.
        if (degenerate) {
            calculate();
            pieces.value = 2;
            if (outOfRange)
                return 1 + (pieces.value);
            return 0 + (pieces.value);
        }

        return super.evaluate();
    }

    @Override
    public void commit() {
        // Stores the directions used and the shown angle, so the next update is compared against
        // the committed position.
        startPos.assign(startDir);
        endPos.assign(endDir);
        previous.assign(arcElement.pos);
    }

    Vec firstCenter = new Vec(0.0, 0.0, 0.0);

    Vec secondCenter = new Vec(0.0, 0.0, 0.0);

    /**
     * Factor by which the chosen candidate's squared distance must beat both others; e.g. 0.01
     * against 2.0 passes, since 0.01 ≤ 2.0/100 = 0.02.
     */
    static final double TOLERANCE = 100.0;

    @Override
    public void calculate() {
        // Mode 0 measures from vecA to vecB and mode 1 swaps them; any other mode leaves the
        // previous directions in place.
        if (mode == 0) {
            startDir.assign(vecA);
            endDir.assign(vecB);
        }
        if (mode == 1) {
            startDir.assign(vecB);
            endDir.assign(vecA);
        }

        // In a Euclidean basis each arm is first crossed with the basis reference vector, and the
        // determinants use that reference instead of Vec.REFERENCE.
        if (basis != null && basis.isEuclidean()) {
            firstCenter.cross(firstArm, ((Euclidean) basis).reference());
            secondCenter.cross(secondArm, ((Euclidean) basis).reference());

            firstStartPoint.det(((Euclidean) basis).reference(), firstCenter, startDir);
            firstEndPoint.det(((Euclidean) basis).reference(), firstCenter, endDir);

            secondStartPoint.det(((Euclidean) basis).reference(), secondCenter, startDir);
            secondEndPoint.det(((Euclidean) basis).reference(), secondCenter, endDir);
        } else {
            firstStartPoint.det(Vec.REFERENCE, firstArm, startDir);
            firstEndPoint.det(Vec.REFERENCE, firstArm, endDir);
            secondStartPoint.det(Vec.REFERENCE, secondArm, startDir);
            secondEndPoint.det(Vec.REFERENCE, secondArm, endDir);
        }

        // productA pairs first-start with second-end, and productB pairs first-end with
        // second-start; reversed inverts their quotient.
        productA.assign(firstStartPoint).mul(secondEndPoint);
        productB.assign(firstEndPoint).mul(secondStartPoint);

        if (reversed)
            complexA.assign(productB).div(productA);
        else
            complexA.assign(productA).div(productB);

        // The real part of this logarithm is what updateAngle later shifts by multiples of pi.
        angleValue.log(complexA).mul(basis.angleFactor());

        if (degenerate)
            angleValue.set(0.0, 0.0);

        updateAngle();
    }

    // Keeps the angle on the branch closest to the previous value, counting half turns.
    private void updateAngle() {
        // The raw angle is written first, so on the first call it becomes the accepted value
        // without any branch check.
        outOfRange = false;
        arcElement.pos.assign(angleValue);

        if (initialized) {

            // Adds the half turns counted so far, so that the raw value lands near the earlier
            // branch; e.g. turns = 2 adds 2π.
            angleValue.re = angleValue.re + turns.value * Math.PI;
            posCandidate.assign(angleValue).add(Math.PI);
            negCandidate.assign(angleValue).add(- Math.PI);

            // Squared distances in the complex plane from previous to the value and to its two
            // shifted candidates.
            double distPC = (angleValue.re - previous.re) * (angleValue.re - previous.re) + (angleValue.im - previous.im) * (angleValue.im - previous.im);
            double distPPC = (posCandidate.re - previous.re) * (posCandidate.re - previous.re) + (posCandidate.im - previous.im) * (posCandidate.im - previous.im);
            double distPNC = (negCandidate.re - previous.re) * (negCandidate.re - previous.re) + (negCandidate.im - previous.im) * (negCandidate.im - previous.im);

            // A candidate wins only when its distance is at most one hundredth of both others;
            // e.g. distances 0.01, 9.9 and 10.1 pick the unshifted value.
            if ((distPC <= distPPC / TOLERANCE) && (distPC <= distPNC / TOLERANCE)) {
                arcElement.pos.assign(angleValue);
                previous.assign(arcElement.pos);
            } else if ((distPPC <= distPC / TOLERANCE) && (distPPC <= distPNC / TOLERANCE)) {
                arcElement.pos.assign(posCandidate);
                turns.value = turns.value + 1;
                previous.assign(arcElement.pos);
            } else if ((distPNC <= distPC / TOLERANCE) && (distPNC <= distPPC / TOLERANCE)) {
                arcElement.pos.assign(negCandidate);
                turns.value = turns.value - 1;
                previous.assign(arcElement.pos);
            } else {
                // With no clear winner, previous and turns stay unchanged and evaluate reports the
                // value as out of range.
                outOfRange = true;
            }

        } else {
            initialized = true;
            previous.assign(arcElement.pos);
        }


        arcElement.pos.round(3);
    }

    @Override
    public void refresh() {
        // Previous is re-synced after the inherited refresh, so the next update measures from the
        // refreshed position.
        super.refresh();
        previous.assign(arcElement.pos);
    }

    @Override
    public void setParents(PGElement[] parents) {

        super.setParents(parents);
        // Parents are ordered first arm, second arm, vertex, the order that setArguments passes
        // them in.
        firstArm = ((VecPoint) this.parents[0]).vec;
        secondArm = ((VecPoint) this.parents[1]).vec;

        vertex = (PGPoint) this.parents[2];

        coords = basis.getTransformer();
        // fixedVec is created here, and prepare writes into it, so setParents must run before
        // prepare.
        fixedVec = new Vec(0.0, 0.0, 0.0);
    }

    @Override
    public PGElement[] createChildren(Port port) {
        // The new element starts at previous, so a restored state is shown at once.
        arcElement = new AngleElement(port);
        arcElement.algorithm = this;

        arcElement.pos.assign(previous);

        children = new PGElement[]{arcElement};
        return children;
    }

    /**
     * More than two arguments gives 1; exactly one stores it as firstLine and gives 2; zero or two
     * give 3.
     */
    public int countArguments(ArgList args) {
        if (args.size() > 2)
            return 1;
        if (args.size() == 1) {
            firstLine = args.line(0);
            return 2;
        }
        return 3;
    }

    public void setArguments(ArgList args) {
        setParents(new PGElement[]{args.line(0), args.line(1), args.point(0)});
    }

    public boolean hasTwoArguments(ArgList args) {
        return args.size() == 2;
    }

    @Override
    public int outputCount() {
        return 1;
    }

    @Override
    public int stateSize() {
        return 4;
    }

    /**
     * Reads the four values in the order saveState writes them, and marks the angle as initialized
     * so the next update continues on the saved branch.
     */
    @Override
    public void restoreState(Vector s) {
        previous.assign((Complex) s.elementAt(0));
        turns.value = (int) ((Complex) s.elementAt(1)).re;
        reversed = ((Bool) s.elementAt(2)).value;
        mode = (int) ((Complex) s.elementAt(3)).re;
        initialized = true;
    }

    @Override
    public void saveState(Collection<StateValue> s) {
        s.add(new Complex(previous.re, previous.im));
        // Integer values are stored as the real parts of Complex values, and restoreState casts
        // them back to int.
        s.add(new Complex(turns.value, 0.0));
        s.add(new Bool(reversed));
        s.add(new Complex(mode, 0.0));
    }

    @Override
    public void attachState(ElementStream out, StateReader defaults) {
        super.attachState(out, defaults);
        out.attach(turns);
        defaults.attach(turns);
        out.attach(previous);
        defaults.attach(previous);
    }

    @Override
    public void detachState(ElementStream in, StateReader defaults) {
        super.detachState(in, defaults);
        in.detach(turns);
        defaults.detach(turns);
        in.detach(previous);
        defaults.detach(previous);
    }
}
