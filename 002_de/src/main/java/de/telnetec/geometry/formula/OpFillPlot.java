/*
 * Fills the area between the graph of a one-variable function and the horizontal axis by drawing
 * one vertical segment per sample step across the visible x range. evaluate picks the run variable
 * and probes the function once. If the probe yields a number, drawFunktion reads the modifiers,
 * derives the x range and step from the Euclidean views, and calls renderfunction, then
 * renderboundary when the graph modifier asks for it. Subclasses keep this flow and override the
 * two render methods; run, runV, left, right and the color fields carry state between the steps.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortVector;

import java.util.ArrayList;

public class OpFillPlot extends Term {

    public OpFillPlot(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    protected Complex run = new Complex();
    double siz = 1.0;

    boolean boundaryb = false;

    private Formula colorval = Nada.INSTANCE;

    private Formula alphaval = Nada.INSTANCE;

    protected boolean curveb = true;
    protected boolean dynamiccolor;
    protected boolean dynamicalpha;

    private Vec integralcolor = new Vec(0.8, 0.8, 0.8);
    private Vec boundarycolor = new Vec(0.0, 0.0, 0.0);
    protected Vec pluscolor = new Vec(0.8, 0.8, 0.8);
    protected Vec minuscolor = new Vec(0.8, 0.8, 0.8);

    protected Vec homog1 = new Vec(0, 0, 0);
    protected Vec homog2 = new Vec(0, 0, 0);

    private Vec leftl = new Vec(0, 0, 0);
    private Vec rightl = new Vec(0, 0, 0);
    private Vec topl = new Vec(0, 0, 0);
    private Vec botl = new Vec(0, 0, 0);

    protected double left, right;
    private double top, bot;
    private double start, stop, pxlres;

    private boolean startb, stopb;
    protected Variable runV;

    @Override
    public FormulaValue evaluate() {
        runV = findRunVar();
        // The run variable gets a local binding for the whole plot, which is released at the end
        // whether or not anything was drawn.
        runV.createLocalVar();
        // probe the function at a sample point to see whether it yields a number
        run.assign(14.457);
        runV.setValue(run);
        FormulaValue erg = argus[0].evaluate();
        if (erg.getType() == COMPLEX)
            drawFunktion();

        runV.removeLocalVar();
        return Nada.INSTANCE;
    }

    /**
     * Chooses the variable to plot over, in this order: the only free variable, one named #, the
     * first whose value is null, then x, y, t and z, and finally the namespace's default run
     * variable.
     */
    protected Variable findRunVar() {
        ArrayList<Variable> plotVars = new ArrayList<Variable>();

        argus[0].plotVars(plotVars);

        if (plotVars.size() == 1)
            return plotVars.get(0);

        for (Variable variable : plotVars)
            if ("#".equals(variable.expr))
                return variable;

        for (Variable variable : plotVars)
            if (variable.evaluate().isNull())
                return variable;

        for (Variable variable : plotVars)
            if ("x".equals(variable.expr))
                return variable;

        for (Variable variable : plotVars)
            if ("y".equals(variable.expr))
                return variable;

        for (Variable variable : plotVars)
            if ("t".equals(variable.expr))
                return variable;

        for (Variable variable : plotVars)
            if ("z".equals(variable.expr))
                return variable;

        return csc.getDispatcher().namespace.runVar;
    }

    /**
     * Result of the previous sample, which renderboundary uses to join neighbouring points.
     */
    FormulaValue ergo = null;
    double pxlstep = 1.0;

    private void drawFunktion() {
        pxlres = 1.0;
        curveb = true;
        double step = 1.0;

        // Clears the run variable before the modifiers are read. Modifier values are therefore
        // evaluated without a sample, and those that don't come out as a number or color vector
        // are kept as expressions for each stroke.
        runV.setValue(Nada.INSTANCE);

        // preHandleModifiers always pushes the draw state, and the grestore at the end of this
        // method pops it.
        preHandleModifiers();
        csc.getDrawbuffer().setLineColor(integralcolor);
        csc.getDrawbuffer().setLineSize(1.0);

        ViewPortVector ports = csc.getDispatcher().ports;
        // Each Euclidean view overwrites the range, so the last one wins. Its edge lines are
        // intersected with the axes to get the extent, with y stored negated. The step is the x
        // span over the pixel width plus one: for example, left -10, right 10 and width 399 give
        // 20 / 400 = 0.05.
        for (int i = 0; i < ports.size(); i++) {
            ViewPort p = ports.elementAt(i);
            if (p instanceof EuclideanPort) {
                EuclideanPort ep = (EuclideanPort) p;
                leftl.assign(ep.leftline).cross(Vec.e2).normalizeZ();
                rightl.assign(ep.rightline).cross(Vec.e2).normalizeZ();
                topl.assign(ep.topline).cross(Vec.e1).normalizeZ();
                botl.assign(ep.bottomline).cross(Vec.e1).normalizeZ();

                left = (leftl.xr);
                right = (rightl.xr);
                top = -(topl.yr);
                bot = -(botl.yr);

                double width = ep.getWidth() + 1;

                step = (pxlres * (right - left)) / width;
                pxlstep = (right - left) / width;
            }
        }

        // start and stop modifiers override the view's left or right edge.
        if (startb)
            left = start;
        if (stopb)
            right = stop;

        ergo = null;

        run.assign(left);
        runV.setValue(run);
        argus[0].evaluate();
        renderfunction(step);

        csc.getDrawbuffer().setLineColor(boundarycolor);

        if (boundaryb)
            renderboundary(step);

        csc.getDrawbuffer().grestore();
    }

    protected void renderfunction(double step) {
        // Runs from one step past left to one step past right and clamps the last sample to right,
        // so the right edge gets a sample. For example, left 0, right 1 and step 0.3 sample 0.3,
        // 0.6, 0.9 and 1.0.
        for (double i = left + step; i <= right + step; i += step) {
            double ii = i;
            if (ii > right)
                ii = right;
            run.assign(ii);
            runV.setValue(run);
            FormulaValue erg = argus[0].evaluate();
            // Samples that aren't numbers, or that have a noticeable imaginary part, are skipped
            // and leave a gap.
            if (canbedrawn(erg))
                drawstroke(run, erg);
        }
    }

    protected void renderboundary(double step) {
        run.assign(left);
        runV.setValue(run);
        FormulaValue erg = argus[0].evaluate();
        double prevx = left;

        csc.getDrawbuffer().setLineSize(siz);

        // Joins each sample to the previous one. A segment is drawn only when both ends can be
        // drawn, so an undefined sample breaks the curve.
        for (double i = left + step; i <= right + step; i += step) {
            ergo = erg;
            double ii = i;
            if (ii > right)
                ii = right;
            run.assign(ii);
            runV.setValue(run);
            erg = argus[0].evaluate();
            if (canbedrawn(erg) && canbedrawn(ergo))
                drawbstroke(run, erg, ergo, ii - prevx);
            prevx = ii;
        }
    }

    protected boolean canbedrawn(FormulaValue val) {
        return val != null && val.getType() == COMPLEX
                && ((Complex) val).isAlmostReal();
    }

    private void drawstroke(Complex run, FormulaValue erg) {
        Complex c1 = (Complex) erg;

        if (curveb) {
            if (!dynamiccolor && !dynamicalpha) {
                // Positive values use pluscolor and negative ones minuscolor; a value of exactly
                // zero keeps the last color set.
                if (c1.real > 0)
                    csc.getDrawbuffer().setLineColor(pluscolor);

                if (c1.real < 0)
                    csc.getDrawbuffer().setLineColor(minuscolor);
            } else
                dynamicColorAndAlpha();

            // Draws from y 0 to the function value at the same x, as real and imaginary parts of
            // homogeneous points with y negated.
            homog1.assign(run.real, run.imag, 0, 0, 1, 0);
            homog2.assign(run.real, run.imag, -c1.real, -c1.imag, 1, 0);
            csc.getDrawbuffer().drawSegment(homog1, homog2, false, null);
        }

    }

    protected void drawbstroke(Complex run, FormulaValue erg,
            FormulaValue ergo, double step) {
        Complex c1 = (Complex) erg;
        Complex c2 = (Complex) ergo;

        if (curveb) {
            homog1.assign(run.real - step, run.imag, -c2.real, -c2.imag, 1, 0);
            homog2.assign(run.real, run.imag, -c1.real, -c1.imag, 1, 0);

            csc.getDrawbuffer().drawSegment(homog1, homog2, false, null);
        }
    }

    /**
     * Re-evaluates the stored expressions with the run variable at the current sample. A result of
     * the wrong type leaves the previous setting in place.
     */
    protected void dynamicColorAndAlpha() {
        if (dynamiccolor) {
            FormulaValue col = colorval.evaluate();
            if (col.getType() == ENUM && ((CEnum) col).isVec())
                csc.getDrawbuffer()
                        .setLineColor((Vec) col.asKindOfVec());
        }

        if (dynamicalpha) {
            FormulaValue alph = alphaval.evaluate();
            if (alph.getType() == COMPLEX)
                csc.getDrawbuffer().setAlpha(((Complex) alph).real);
        }

    }

    private void preHandleModifiers() {

        csc.getDrawbuffer().gsave();

        dynamiccolor = false;
        dynamicalpha = false;

        for (int i = 0; i < getModifiers().size(); i++) {
            OpModifier mod = getModifiers().get(i);
            String key = mod.getKey();
            FormulaValue val = mod.argus[0].evaluate();

            // A numeric alpha is applied once; any other non-null expression is stored and
            // evaluated per stroke.
            if ("alpha".equals(key)) {

                if (val.getType() == COMPLEX)
                    csc.getDrawbuffer().setAlpha(val.getAsDouble());
                else if (!mod.argus[0].isNull()) {
                    alphaval = mod.argus[0];
                    dynamicalpha = true;
                }

            } else if ("color".equals(key)) {
                // A color vector sets both fill colors, and pluscolor or minuscolor later in the
                // modifier list override it.
                if (val.getType() == ENUM && ((CEnum) val).isVec()) {
                    csc.getDrawbuffer().setLineColor((CEnum) val);
                    pluscolor.assign((CEnum) val);
                    minuscolor.assign((CEnum) val);
                } else if (!mod.argus[0].isNull()) {
                    colorval = mod.argus[0];
                    dynamiccolor = true;
                }
            } else if ("pluscolor".equals(key)) {
                if (val.getType() == ENUM && ((CEnum) val).isVec())
                    pluscolor.assign((CEnum) val);

            } else if ("minuscolor".equals(key)) {
                if (val.getType() == ENUM && ((CEnum) val).isVec())
                    minuscolor.assign((CEnum) val);

            } else if ("stop".equals(key)) {
                stop = val.getAsDouble();
                stopb = true;

            } else if ("start".equals(key)) {
                start = val.getAsDouble();
                startb = true;

            } else if ("size".equals(key)) {
                siz = val.getAsDouble();

            } else if ("graph".equals(key)) {
                // A color list turns the boundary on in that color; any other value switches it on
                // or off as a boolean.
                if (val.getType() == ENUM) {
                    boundaryb = true;
                    boundarycolor.assign((CEnum) val);
                } else
                    boundaryb = val.getAsBoolean();
            }
        }
    }

}
