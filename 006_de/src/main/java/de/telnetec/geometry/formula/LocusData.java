/*
 * Runs the locus algorithm's trace into a preallocated buffer of vectors, then dehomogenizes the
 * stored points into the result list. Modifier values are stored in fields, so they carry over to
 * later calls on the same instance.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGLocus;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

/**
 * locusdata(locus) traces a locus and returns its finite points as a list of
 * dehomogenized complex coordinates. The modifiers delta (initially 0.02) and
 * maxpoints (initially 1000) set the tracing step and the number of points.
 */
@CindyScriptFunction(name = "locusdata", arity = 1)
public class LocusData extends OperatorFormula {
    public LocusData(CindyScriptCompiler compiler) {
        super(compiler);
        for (int i = 0; i < points.length; i++) {
            points[i] = new Vec(0.0, 0.0, 0.0);
        }
    }

    /**
     * This fixed buffer is reused across calls, and its length also caps the trace, so maxpoints
     * above 1000 still yields at most 1000 points.
     */
    private Vec[] points = new Vec[1000];
    private Vec pt = new Vec(0.0, 0.0, 0.0);
    private Vec2 proj = new Vec2();
    private Complex res = new Complex();
    private double delta = 0.02;
    private int maxPoints = 1000;

    @Override
    public final MathValue getResult() {
        if (args[0].isUndefined()) {
            return UndefinedValue.INSTANCE;
        }
        MathValue val = args[0].getResult();
        compiler.getGeometry();
        CindyList result = newList();
        // A value that is not a PGLocus yields an empty list rather than undefined.
        if ((val.getType() != 11) || (!(val instanceof PGLocus))) {
            return result;
        }
        for (int i = 0; i < getModifiers().size(); i++) {
            FormulaSymbol fm = (FormulaSymbol) getModifiers().get(i);
            ScriptValue exp = fm.args[0];
            String name = fm.name;
            MathValue at = exp.getResult();
            if ((name.equals("delta")) && (at.getType() == 2)) {
                delta = ((Complex) at).real;
            }
            if ((name.equals("maxpoints")) && (at.getType() == 2)) {
                // The value is truncated toward zero, e.g. 250.9 becomes 250.
                maxPoints = ((int) ((Complex) at).real);
            }
        }
        PGLocus cb = (PGLocus) val;
        int MAX = maxPoints;
        double DELTA = delta;
        Vec[] out_pt = points;

        PGLocus cb_locus = cb;
        Vec current = new Vec(0.0D, 0.0D, 0.0D);

        Locus locus = (Locus) cb_locus.algorithm;

        // initTrace returning 1 marks the locus undefined and skips tracing, but
        // finishConstruction below still runs.
        cb_locus.defined = locus.initTrace() != 1;

        int out = 0;
        if (cb_locus.defined) {
            int ite = 0;
            // The step that ends the trace is still stored: if advanceFit first returns nonzero on
            // the third call, out ends at 3 with three points kept.
            for (out = 0; (ite == 0) && (out < MAX) && (out < out_pt.length); out++) {
                ite = locus.advanceFit(DELTA);

                current.set(locus.tracePoint.coordinates);
                // Each point is normalized before it is copied into its buffer slot.
                current.normalize();

                out_pt[out].set(current);
            }
        }
        locus.finishConstruction();

        int AFTER = out;
        for (int j = 0; j < AFTER; j++) {
            pt.set(points[j]);
            res.set(pt.zRe, pt.zIm);
            // points at infinity are skipped
            if (!res.isZero()) {
                // Affine coordinates are x/z and -y/z; with real x=4, y=6, z=2 the entry is (2,
                // -3).
                res.set(pt.xRe, pt.xIm);
                res.divide(pt.zRe, pt.zIm);
                proj.xRe = res.real;
                proj.xIm = res.imag;

                res.set(-pt.yRe, -pt.yIm);
                res.divide(pt.zRe, pt.zIm);
                proj.yRe = res.real;
                proj.yIm = res.imag;
                result.add(proj.toList());
            }
        }

        return result;
    }
}
