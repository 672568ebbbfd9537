/*
 * Plots the expression in the first argument by binding a run variable to sample values and
 * evaluating the expression again for each one. evaluate picks the run variable and probes the
 * expression once to see whether it yields a complex number or a two-entry vector. It then draws
 * either a y = f(x) graph over the visible x-range of the Euclidean view ports, or a parametric
 * curve over a parameter range. preHandleModifiers applies the modifiers before either drawing and
 * saves the graphics state, which both drawing methods restore at their end. For graphs, drawrec
 * refines each sampling interval by halving and hands finished pieces to drawstroke, which
 * collects polyline points and can mark zeros, extrema and inflections using a four-sample history
 * kept in shared fields.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortVector;

import java.util.ArrayList;

public class OpPlot extends Term {
    /**
     * Polyline points collected by drawstroke for the current graph; a new list is made in each
     * drawFunktion and sent to the draw buffer in one call.
     */
    private ArrayList<Vec> segments;

    public OpPlot(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    /**
     * Reused values of the run variable: run is the current sample, runold the previous one, and
     * runxx is the midpoint probe used for inflections.
     */
    private Complex run = new Complex();
    private Complex runxx = new Complex();
    private Complex runold = new Complex();

    /**
     * Marker colours; the extrema, maxima, minima, zeros and inflections modifiers overwrite them
     * when given a vector.
     */
    private Vec maxcolor = new Vec(0.8, 0.0, 0.0);
    private Vec mincolor = new Vec(0.0, 0.8, 0.0);
    private Vec zerocolor = new Vec(0.0, 0.0, 0.8);
    private Vec inflcolor = new Vec(0.8, 0.8, 0.0);

    private Formula integralcolorval = Nada.INSTANCE;
    private Formula integralzeroval = Nada.INSTANCE;
    /**
     * colorval and alphaval hold the unevaluated modifier expressions that are re-evaluated per
     * segment while dynamiccolor or dynamicalpha is set.
     */
    private Formula colorval = Nada.INSTANCE;
    private Formula alphaval = Nada.INSTANCE;

    /**
     * When false, drawstroke adds no graph pieces but still updates the feature markers.
     */
    private boolean curveb = true;

    /**
     * Feature flags set from modifiers; preHandleModifiers resets only dynamiccolor and
     * dynamicalpha, so the others keep their last value between calls unless a modifier sets them
     * again.
     */
    private boolean minimab;
    private boolean maximab;
    private boolean zerosb;
    private boolean inflectionb;
    private boolean connectb;
    private boolean dynamiccolor;
    private boolean dynamicalpha;
    private boolean dynamicintegralcolor;
    private boolean dynamiczero;

    private Vec integralcolor = new Vec(0.8, 0.8, 0.8);

    private boolean integralb;

    /**
     * Scratch six-component points, filled as x real, x imaginary, negated y real, negated y
     * imaginary, 1, 0.
     */
    private Vec homog1 = new Vec(0.0, 0.0, 0.0);
    private Vec homog2 = new Vec(0.0, 0.0, 0.0);

    /**
     * Cross products of the port's border lines with a basis vector, after normalizeZ; their x or
     * y components give the visible range.
     */
    private Vec leftl = new Vec(0.0, 0.0, 0.0);
    private Vec rightl = new Vec(0.0, 0.0, 0.0);
    private Vec topl = new Vec(0.0, 0.0, 0.0);
    private Vec botl = new Vec(0.0, 0.0, 0.0);

    /**
     * top and bot bound the y values passed through limit; start, stop and steps are only used
     * when the matching flag is set.
     */
    private double left, right, top, bot, start, stop, steps, pxlres;
    private boolean startb, stopb, stepsb;

    /**
     * Previous point of a parametric curve, joined by a segment to the next valid point.
     */
    private Vec2 ergoldv = new Vec2();

    /**
     * Variable bound to each sample; createLocalVar and removeLocalVar in evaluate bracket all
     * sampling.
     */
    private Variable runV;

    @Override
    public FormulaValue evaluate() {
        runV = findRunVar();
        runV.createLocalVar();
        // probe value used to find out which kind of result the expression yields
        run.assign(14.457);
        runV.setValue(run);

        FormulaValue erg = argus[0].evaluate();
        ergo = erg;
        // A complex probe result draws a graph, a two-entry vector draws a parametric curve, and
        // any other result draws nothing.
        if (erg.getType() == COMPLEX) {
            drawFunktion();
        } else if (erg.getType() == ENUM) {
            if (((CEnum) erg).isVec2()) {
                drawParametricFunktion();
            }
        }
        runV.removeLocalVar();
        return Nada.INSTANCE;
    }

    /**
     * Chooses the sampled variable: the only one if the expression has exactly one; otherwise the
     * first named #, then the first evaluating to null, then x, y, t and z in that order, and
     * failing all of these the namespace's runVar. E.g. for [a, t, x] with none null, x wins over
     * t.
     */
    protected Variable findRunVar() {
        ArrayList<Variable> plotVars = new ArrayList<Variable>();
        argus[0].plotVars(plotVars);

        if (plotVars.size() == 1) {
            return plotVars.get(0);
        }
        for (Variable variable : plotVars) {
            if ("#".equals(variable.expr)) {
                return variable;
            }
        }
        for (Variable variable : plotVars) {
            if (variable.evaluate().isNull()) {
                return variable;
            }
        }

        for (Variable variable : plotVars) {
            if ("x".equals(variable.expr)) {
                return variable;
            }
        }
        for (Variable variable : plotVars) {
            if ("y".equals(variable.expr)) {
                return variable;
            }
        }
        for (Variable variable : plotVars) {
            if ("t".equals(variable.expr)) {
                return variable;
            }
        }
        for (Variable variable : plotVars) {
            if ("z".equals(variable.expr)) {
                return variable;
            }
        }

        return csc.getDispatcher().namespace.runVar;
    }

    /**
     * Shared sampling state: minstep is the shortest interval drawrec still splits, pxlstep is one
     * pixel in world units, and count1 and count2 count strokes and drawrec calls. aa to dd hold
     * the last four recorded y values, newest in aa, with their x positions in ra to rd.
     */
    FormulaValue ergo = null;
    double minstep = 0.001;
    double minstep2 = 0.001;
    double pxlstep = 1;
    int count1 = 0;
    int count2 = 0;
    double aa;
    double bb;
    double cc;
    double dd;
    double ra;
    double rb;
    double rc;
    double rd;

    private void drawFunktion() {

        // Reset before the modifiers, so only a pxlres or curve modifier in this call changes
        // them.
        pxlres = 1.0;
        curveb = true;

        double step = 1;

        // Modifiers are evaluated while the run variable holds no value.
        runV.setValue(Nada.INSTANCE);

        preHandleModifiers();

        ViewPortVector ports = csc.getDispatcher().ports;
        // The last Euclidean port in the list sets the range and step sizes; with none, step stays
        // 1 and left and right keep their previous values.
        for (int i = 0; i < ports.size(); i++) {
            ViewPort p = ports.elementAt(i);
            if (p instanceof EuclideanPort) {
                EuclideanPort ep = (EuclideanPort) p;

                leftl.assign(ep.leftline).cross(Vec.e2).normalizeZ();
                rightl.assign(ep.rightline).cross(Vec.e2).normalizeZ();
                topl.assign(ep.topline).cross(Vec.e1).normalizeZ();
                botl.assign(ep.bottomline).cross(Vec.e1).normalizeZ();

                left = leftl.xr;
                right = rightl.xr;
                // y is negated in the drawing vectors, so the border values are negated back here.
                top = -topl.yr;
                bot = -botl.yr;

                // E.g. width 399 pixels gives 400; with left -5 and right 5, pxlstep = 0.025, step
                // = 0.025 × pxlres and minstep = 0.00000025.
                double width = ep.getWidth() + 1;

                step = pxlres * (right - left) / width;
                minstep = 0.00001 * (right - left) / width;
                pxlstep = (right - left) / width;
            }
        }

        // start and stop modifiers override the port's x-range.
        if (startb) {
            left = start;
        }
        if (stopb) {
            right = stop;
        }

        FormulaValue erg;

        ergo = null;
        // The first sample at left seeds all four history slots, so the first feature checks
        // compare real values.
        run.assign(left);
        runV.setValue(run);
        erg = argus[0].evaluate();

        if (erg != null && erg.getType() == COMPLEX) {
            aa = ((Complex) erg).real;
            bb = aa;
            cc = aa;
            dd = aa;
            ra = left;
            rb = left;
            rc = left;
            rd = left;
        }

        count1 = 0;
        count2 = 0;
        segments = new ArrayList<Vec>();

        double i;
        // The loop runs one step past right and clamps to it, so the last interval ends exactly at
        // right; e.g. left 0, right 1, step 0.4 samples 0.4, 0.8, then 1.0 clamped from 1.2.
        for (i = left + step; i <= right + step; i += step) {

            ergo = erg;
            // The previous sample is copied before run is overwritten, because drawrec needs both
            // ends.
            runold.assign(run);

            double ii = i;
            if (ii > right) {
                ii = right;
            }

            run.assign(ii);
            runV.setValue(run);
            erg = argus[0].evaluate();

            // The real interval length is passed on, which is shorter for the clamped last step.
            drawrec(runold, ergo, run, erg, ii - runold.real);

        }

        // Only filled when neither colour nor alpha is dynamic; otherwise drawstroke drew each
        // piece directly.
        if (segments.size() > 0) {
            csc.getDrawbuffer().drawPolyLine(segments);
        }

        // Pairs with the gsave in preHandleModifiers.
        csc.getDrawbuffer().grestore();
    }

    /**
     * Only almost-real complex values are plotted; null, other types or a notable imaginary part
     * leave a gap.
     */
    private boolean canbedrawn(FormulaValue val) {
        return ((val != null) && (val.getType() == COMPLEX) && ((Complex) val).isAlmostReal());
    }

    /**
     * Marks a zero when the end values differ in sign or one is zero, placed by linear
     * interpolation; e.g. a = 2 at x = 1, b = -2 and step 0.5 give xx = 1 + 0.5 × 2/4 = 1.25.
     */
    public void drawZeroes(Complex runold, FormulaValue ergo, Complex run, FormulaValue erg, double step) {
        double a = ((Complex) ergo).real;
        double b = ((Complex) erg).real;

        if (a * b <= 0) {
            csc.getDrawbuffer().setPointColor(zerocolor);

            double xx = runold.real + step * (a / (a - b));
            homog1.assign(xx, 0, 0, 0, 1, 0);
            csc.getDrawbuffer().drawPoint(homog1);
        }
    }

    /**
     * Tests the middle of the three newest recorded values: b at rb is an extremum when it is not
     * between a and c, a maximum when a + c < 2b and a minimum when a + c > 2b. E.g. a = 1, b = 3,
     * c = 2 gives (−2)(1) ≤ 0 and 3 < 6, a maximum.
     */
    public void drawExtrema(Complex runold, FormulaValue ergo, Complex run, FormulaValue erg, double step) {
        double a = aa;
        double b = bb;
        double c = cc;

        // More than two recordings are needed so that a, b and c are all filled.
        if ((regcount > 2) && (minimab || maximab)) {
            if ((a - b) * (b - c) <= 0) {
                homog1.assign(rb, 0, -b, 0, 1, 0);

                if ((a + c < 2 * b) && (maximab)) {
                    csc.getDrawbuffer().setPointColor(maxcolor);

                    csc.getDrawbuffer().drawPoint(homog1);
                }
                if ((a + c > 2 * b) && (minimab)) {
                    csc.getDrawbuffer().setPointColor(mincolor);
                    csc.getDrawbuffer().drawPoint(homog1);
                }
            }
        }
    }

    /**
     * Slopes between consecutive recorded points; when the slope difference changes sign, the
     * curvature flips near the middle interval, so a point is drawn at the midpoint of rb and rc.
     */
    private void drawInfections(Complex runold, FormulaValue ergo, Complex run, FormulaValue erg, double step) {

        double s1 = (bb - aa) / (rb - ra);
        double s2 = (cc - bb) / (rc - rb);
        double s3 = (dd - cc) / (rd - rc);

        if (inflectionb) {

            if ((s1 - s2) * (s2 - s3) <= 0) {
                double xx = (rb + rc) / 2;

                runxx.assign(xx);
                // Rebinds the run variable to the probe; the callers set it again before their
                // next evaluation.
                runV.setValue(runxx);
                FormulaValue ergx = argus[0].evaluate();

                homog1.assign(xx, 0, -((Complex) ergx).real, 0, 1, 0);
                csc.getDrawbuffer().setPointColor(inflcolor);
                csc.getDrawbuffer().drawPoint(homog1);
            }
        }
    }

    /**
     * Number of values pushed by newValue; drawExtrema waits until it exceeds two.
     */
    int regcount = 0;

    /**
     * Shifts the history one slot, so aa and ra take the newest sample and the oldest leaves dd
     * and rd.
     */
    private void newValue(Complex run, FormulaValue erg) {
        regcount++;
        dd = cc;
        cc = bb;
        bb = aa;
        aa = ((Complex) erg).real;
        rd = rc;
        rc = rb;
        rb = ra;
        ra = run.real;
    }

    /**
     * Clamps a y value to the visible band, so curvature far off screen does not force splitting
     * down to minstep.
     */
    private double limit(double x) {
        if (x < bot) {
            return bot;
        }
        if (x > top) {
            return top;
        }
        return x;
    }

    // Subdivides the interval until the curve deviates less than a pixel from a straight stroke.
    private void drawrec(Complex runold, FormulaValue ergo, Complex run, FormulaValue erg, double step) {
        count2++;

        boolean drawable1 = canbedrawn(ergo);
        boolean drawable2 = canbedrawn(erg);

        // Below minstep nothing is split further: the piece is drawn only if connect is on and
        // both ends are plottable, otherwise it stays a gap.
        if (step < minstep) {
            if (connectb && drawable1 && drawable2) {
                drawstroke(runold, ergo, run, erg, step);
            }
            return;
        } else if (!drawable1 && !drawable2) {
            return;
        } else {

            // A fresh value keeps run and runold unchanged while the midpoint is probed.
            Complex mid = new Complex(runold).add(run).mul(0.5);
            runV.setValue(mid);

            FormulaValue ergmid = argus[0].evaluate();
            boolean drawablem = canbedrawn(ergmid);

            if (drawable1 && drawable2 && drawablem) {

                double a = limit(((Complex) ergo).real);
                double b = limit(((Complex) ergmid).real);
                double c = limit(((Complex) erg).real);

                // This local dd is twice the midpoint's distance from the chord, in pixels; e.g.
                // pxlstep 0.01 and a = 0, b = 0.003, c = 0 give 0.006/0.01 = 0.6 < 1, so both
                // halves are drawn as strokes.
                double dd = Math.abs(a + c - 2 * b) / pxlstep;

                if (dd < 1) {
                    drawstroke(runold, ergo, mid, ergmid, step / 2);
                    drawstroke(mid, ergmid, run, erg, step / 2);
                } else {
                    drawrec(runold, ergo, mid, ergmid, step / 2);
                    drawrec(mid, ergmid, run, erg, step / 2);
                }

            } else {
                // If any of the three values is not plottable, halving goes on so the graph ends
                // close to where drawability changes.
                drawrec(runold, ergo, mid, ergmid, step / 2);
                drawrec(mid, ergmid, run, erg, step / 2);
            }

        }

    }

    /**
     * Draws or collects the piece from (runold, ergo) to (run, erg), then updates feature markers
     * with run as the newest point.
     */
    private void drawstroke(Complex runold, FormulaValue ergo, Complex run, FormulaValue erg, double step) {
        count1++;

        Complex c1 = (Complex) erg;

        Complex c2 = (Complex) ergo;

        if (curveb) {
            homog1.assign(runold.real, runold.imag, -c2.real, -c2.imag, 1, 0);
            homog2.assign(run.real, run.imag, -c1.real, -c1.imag, 1, 0);


            // Fixed colour and alpha allow batching into one polyline; dynamic ones need
            // evaluation and drawing per piece.
            if (!(dynamiccolor || dynamicalpha)) {
                segments.add(new Vec(runold.real, runold.imag, -c2.real, -c2.imag, 1, 0));
                segments.add(new Vec(run.real, run.imag, -c1.real, -c1.imag, 1, 0));
            } else {
                dynamicColorAndAlpha();
                csc.getDrawbuffer().drawSegment(homog1, homog2, false, null);
            }
        }

        // Each stroke end becomes one history entry; zeros use the stroke's own ends, while
        // extrema and inflections read the history.
        if (zerosb || minimab || maximab || inflectionb) {
            newValue(run, erg);
        }

        if (zerosb) {
            drawZeroes(runold, ergo, run, erg, step);
        }
        if (minimab || maximab) {
            drawExtrema(runold, ergo, run, erg, step);
        }
        if (inflectionb) {
            drawInfections(runold, ergo, run, erg, step);
        }

    }

    /**
     * Results of the wrong type are ignored, so the previous colour or alpha stays in effect.
     */
    private void dynamicColorAndAlpha() {
        if (dynamiccolor) {
            FormulaValue col = colorval.evaluate();
            if (col.getType() == ENUM) {
                CEnum v1 = (CEnum) col;
                if (v1.isVec()) {
                    Vec v2 = (Vec) v1.asKindOfVec();
                    csc.getDrawbuffer().setLineColor(v2);
                }
            }
        }
        if (dynamicalpha) {
            FormulaValue alph = alphaval.evaluate();
            if (alph.getType() == COMPLEX) {
                Complex v1 = (Complex) alph;
                csc.getDrawbuffer().setAlpha(v1.real);
            }
        }

    }

    private void dynamicIntegralColor() {
        if (dynamicintegralcolor) {
            FormulaValue col = integralcolorval.evaluate();
            if (col.getType() == ENUM) {
                CEnum v1 = (CEnum) col;
                if (v1.isVec()) {
                    Vec v2 = (Vec) v1.asKindOfVec();
                    csc.getDrawbuffer().setLineColor(v2);
                }
            }
        }
    }

    /**
     * Falls back to Complex.ZERO unless dynamiczero is set and the stored expression yields a
     * complex number.
     */
    private Complex dynamicZero() {
        FormulaValue zero;
        if (dynamiczero) {
            zero = integralzeroval.evaluate();
            if (zero.getType() == COMPLEX) {
                return (Complex) zero;
            }
        }
        return Complex.ZERO;
    }

    /**
     * Samples the parameter from left to right, by default 0 to 100 in steps of 0.1, or (stop −
     * start)/steps with a steps modifier. E.g. start 0, stop 1, steps 4 sample 0, 0.25, 0.5, 0.75
     * and 1. A result that is not a two-entry vector is skipped without breaking the line, so the
     * next valid point joins the last valid one.
     */
    private void drawParametricFunktion() {

        runV.setValue(Nada.INSTANCE);

        preHandleModifiers();

        double step = 0.1;

        left = 0;
        right = 100;

        if (startb) {
            left = start;
        }
        if (stopb) {
            right = stop;
        }
        if (stepsb) {
            step = (right - left) / steps;
        }

        boolean started = false;

        double i;
        for (i = left; i < right + step; i += step) {
            runold.assign(run);
            run.assign(Math.min(i, right));

            runV.setValue(run);

            FormulaValue erg = argus[0].evaluate();
            // Colour and alpha are evaluated once per sample, before the segment ending at this
            // sample is drawn.
            dynamicColorAndAlpha();

            if (erg.getType() == ENUM) {
                if (((CEnum) erg).isVec2()) {
                    Vec2 v2 = ((CEnum) erg).asVec2();

                    Vec2 v1 = ergoldv;

                    // The first valid point is only stored, since a segment needs two ends.
                    if (started) {
                        homog1.assign(v2.xr, v2.xi, -v2.yr, -v2.yi, 1, 0);
                        homog2.assign(v1.xr, v1.xi, -v1.yr, -v1.yi, 1, 0);
                        csc.getDrawbuffer().drawSegment(homog1, homog2, false, null);
                    } else {
                        started = true;
                    }

                    ergoldv.assign(v2);

                }
            }

        }

        csc.getDrawbuffer().grestore();

    }

    /**
     * Saves the graphics state, then applies the modifiers in order, so a later modifier with the
     * same key overrides an earlier one.
     */
    private void preHandleModifiers() {

        csc.getDrawbuffer().gsave();

        dynamiccolor = false;
        dynamicalpha = false;

        double dashing = 0;
        int dt = -1;

        for (int i = 0; i < getModifiers().size(); i++) {
            OpModifier mod = getModifiers().get(i);
            String key = mod.getKey();
            // Each value is evaluated once here, even for colour and alpha that may later be
            // re-evaluated per segment.
            FormulaValue val = mod.argus[0].evaluate();

            if ("size".equals(key)) {
                csc.getDrawbuffer().setLineSize(val.getAsDouble());
            } else if ("alpha".equals(key)) {
                if (val.getType() == COMPLEX) {
                    csc.getDrawbuffer().setAlpha(val.getAsDouble());
                } else {
                    // A non-number alpha keeps its expression for per-segment evaluation.
                    if (!mod.argus[0].isNull()) {
                        alphaval = mod.argus[0];
                        dynamicalpha = true;
                    }
                }
            } else if ("color".equals(key)) {
                {
                    // A vector sets the line colour at once; any other value keeps the expression
                    // as a dynamic colour.
                    if (val.getType() == ENUM && (((CEnum) val).isVec())) {
                        csc.getDrawbuffer().setLineColor((CEnum) val);
                    } else {
                        if (!mod.argus[0].isNull()) {
                            colorval = mod.argus[0];
                            dynamiccolor = true;
                        }
                    }
                }
            } else if ("start".equals(key)) {
                {
                    start = val.getAsDouble();
                    startb = true;
                }
            } else if ("stop".equals(key)) {
                {
                    stop = val.getAsDouble();
                    stopb = true;
                }
            } else if ("steps".equals(key)) {
                {
                    steps = val.getAsDouble();
                    stepsb = true;
                }
            } else if ("pxlres".equals(key)) {
                pxlres = val.getAsDouble();
            } else if ("curve".equals(key)) {
                curveb = val.getAsBoolean();
            } else if ("extrema".equals(key)) {
                // A vector switches marking on and sets its colour; any other value is read as a
                // boolean.
                if (val.getType() == ENUM) {
                    minimab = true;
                    maximab = true;
                    mincolor.assign((CEnum) val);
                    maxcolor.assign((CEnum) val);
                } else {
                    minimab = val.getAsBoolean();
                    maximab = val.getAsBoolean();
                }
            } else if ("maxima".equals(key)) {
                if (val.getType() == ENUM) {
                    maximab = true;
                    maxcolor.assign((CEnum) val);
                } else {
                    maximab = val.getAsBoolean();
                }
            } else if ("minima".equals(key)) {
                if (val.getType() == ENUM) {
                    minimab = true;
                    mincolor.assign((CEnum) val);
                } else {
                    minimab = val.getAsBoolean();
                }
            } else if ("zeros".equals(key)) {
                if (val.getType() == ENUM) {
                    zerosb = true;
                    zerocolor.assign((CEnum) val);
                } else {
                    zerosb = val.getAsBoolean();
                }
            } else if ("connect".equals(key)) {
                connectb = val.getAsBoolean();
            } else if ("inflections".equals(key)) {
                if (val.getType() == ENUM) {
                    inflectionb = true;
                    inflcolor.assign((CEnum) val);
                } else {
                    inflectionb = val.getAsBoolean();
                }
            } else if (key.equals("dashing") && (val.getType() == COMPLEX)) {
                dashing = val.getAsDouble();
                csc.getDrawbuffer().setLineDash(dashing);
            } else if (key.equals("dashtype") && (val.getType() == COMPLEX)) {
                dt = (int) val.getAsDouble();
                // Dash types outside 1 to 4 become 0.
                if (dt < 1 || dt > 4) {
                    dt = 0;
                }
                csc.getDrawbuffer().setDashType(dt);
            } else if (key.equals("dashpattern") && (val.getType() == ENUM)) {
                if (((CEnum) val).isComplexVector()) {
                    CEnum dp = (CEnum) val;
                    int len = dp.size();
                    // Odd-length patterns are padded by repeating the first entry; e.g. [4, 2, 1]
                    // becomes [4, 2, 1, 4].
                    if (dp.size() % 2 != 0) {
                        len++;
                    }
                    float[] dpd = new float[len];
                    for (int j = 0; j < dp.size(); j++) {
                        dpd[j] = (float) ((Complex) dp.get(j)).real;
                    }
                    if (dp.size() % 2 != 0) {
                        dpd[len - 1] = dpd[0];
                    }
                    csc.getDrawbuffer().setDashPattern(dpd);
                }
            }

        }
        // A positive dashing without an explicit dashtype also sets dash type 2.
        if (dashing > 0 && dt == -1) {
            csc.getDrawbuffer().setDashType(2.0);
        }

    }

}
