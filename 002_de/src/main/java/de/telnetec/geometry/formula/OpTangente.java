/*
 * Approximates the tangent line of a curve defined by a script expression. The run variable is set
 * to the parameter minus eps and then plus eps, and the expression is evaluated at each value. The
 * two sample points are joined by a cross product. setControllingVariables binds prog, var and
 * lauf before anything else runs, and handleModifiers may replace the step. A local run variable
 * is pushed before the samples and removed on every path that gets past the null check. Scratch
 * values are fields that are reused across calls.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

/**
 * Evaluates the tangent at a function value.
 */
public class OpTangente extends Term {
    Formula lauf;
    Formula prog;
    Formula var;

    public OpTangente(de.telnetec.geometry.formula.CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    boolean consistencyTest() {
        return prog.getType() == TERM
                && lauf.getType() == VARIABLE
                && var.getType() == COMPLEX;
    }

    void setControllingVariables() {
        prog = argus[0];
        var = argus[1];
        lauf = csc.getDispatcher().namespace.runVar;
    }

    Complex cc =new Complex();
    Complex cc2 =new Complex();
    Vec ff = new Vec(0, 0, 0);
    Vec ff2 = new Vec(0, 0, 0);
    Complex eps = new Complex(.000001);
    Vec outV = new Vec(0, 0, 0);

    public FormulaValue evaluate() {
        if (argus[0].isNull() || argus[1].isNull())
            return Nada.INSTANCE;
        setControllingVariables();
        // The step is reset to 0.0001 on each call, so an eps modifier from an earlier call does
        // not carry over.
        eps.assign(.0001);
        handleModifiers();
        ((Variable) lauf).createLocalVar();
        FormulaValue w = var.evaluate();
        if (!w.isNull()) {
            // var is evaluated again rather than reusing w. With parameter 2 and eps 0.0001, the
            // first sample is taken at 1.9999.
            cc.assign((Complex) var.evaluate());
            cc.sub(eps);
            ((Variable) lauf).setValue(cc);
            
            FormulaValue v2 = prog.evaluate();
            
            if (v2.isNull()) {
                outV = null;
            } else if (v2.getType() == COMPLEX) {
                // A numeric result becomes the homogeneous graph point (t, f(t), 1).
                ff.assign(cc, (Complex) v2, Complex.ONE);

                // cc is rebuilt from var instead of adding eps to 1.9999, so the second sample is
                // at 2.0001 and the two samples are 2·eps apart.
                cc.assign((Complex) var.evaluate());
                cc.add(eps);
                ((Variable) lauf).setValue(cc);
                v2 = prog.evaluate();
                if (v2.isNull() || v2.getType() != COMPLEX) {
                    outV = null;
                } else {
                    ff2.assign(cc, (Complex) v2, Complex.ONE);
                    // The cross product of two homogeneous points gives the line through them,
                    // which is then tagged as a line for later use.
                    outV.cross(ff, ff2).normalizeMax();
                    outV.usage = Vec.LINE;
                }
            } else if (v2.getType() == ENUM
                    && ((CEnum) v2).isVec2()) {
                // A 2-entry list result is used directly as the sample point.
                ff.assign((CEnum) v2);
                
                cc.assign((Complex) var.evaluate());
                cc.add(eps);
                ((Variable) lauf).setValue(cc);
                v2 = prog.evaluate();
                if (v2.isNull() || v2.getType() != ENUM || !((CEnum) v2).isVec2()) {
                    outV = null;
                } else {
                    ff2.assign((CEnum) v2);
                    outV.cross(ff, ff2).normalizeMax();
                    outV.usage = Vec.LINE;
                }
            } else {
                outV = null;
            }
        } else {
            outV = null;
        }
        // Pops the local run variable pushed before the samples, whichever branch set outV.
        csc.getDispatcher().namespace.runVar.removeLocalVar();
        if (outV != null) {
            return outV.asEnum();
        } else {
            // outV is null on this path, so a fresh vector is created to give the next call's
            // cross product a target.
            outV = new Vec(0,0,0);
            return Nada.INSTANCE;
        }
    }

    /* Here we handle Modifiers */
    private void handleModifiers() {
        OpModifier mod;
        FormulaValue val;
        String key;
        for (int i = 0; i < getModifiers().size(); i++) {
            mod = getModifiers().get(i);
            key = mod.getKey();
            val = mod.argus[0].evaluate();
            // Both spellings of the key set the step, and only numeric values are taken; other
            // keys or types are ignored.
            if (key.equals("EPS") && val.getType() == COMPLEX)
                eps.assign(((Complex) val));
             if (key.equals("eps") && val.getType() == COMPLEX)
                 eps.assign(((Complex) val));
        }
    }

}
