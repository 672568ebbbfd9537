/*
 * Script operator that computes the cross ratio of four values: either four complex numbers
 * directly, or four vector-like lists first converted to complex numbers. Any other mix reports a
 * type mismatch and yields Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

public class OpCrossRatio extends Term {
    public OpCrossRatio(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    /**
     * Scratch values that hold the converted list arguments; they are reused on every call.
     */
    Complex a = new Complex(), b = new Complex(), c = new Complex(), d = new Complex();

    public FormulaValue evaluate() {
        FormulaValue v1 = evaluateAndVal(argus[0]);
        FormulaValue v2 = evaluateAndVal(argus[1]);
        FormulaValue v3 = evaluateAndVal(argus[2]);
        FormulaValue v4 = evaluateAndVal(argus[3]);

        if (v1.getType() == COMPLEX && v2.getType() == COMPLEX && v3.getType() == COMPLEX && v4.getType() == COMPLEX) {
            Complex ret = createComplexVal();
            ret.crossratio(((Complex) v1), (Complex) v2, (Complex) v3, (Complex) v4);
            return ret;
        } else if (v1.getType() == ENUM && v2.getType() == ENUM && v3.getType() == ENUM && v4.getType() == ENUM) {
            if (!(((CEnum) v1).isKindOfVec() && ((CEnum) v2).isKindOfVec() && ((CEnum) v3).isKindOfVec() && ((CEnum) v4)
                    .isKindOfVec())) {
                typeMismatchIfNoNada();
                return Nada.INSTANCE;
            }
            Complex ret = createComplexVal();
            Vec v;
            v = ((CEnum) v1).asVec3();
            // A vector (x, y) becomes x + i·y with complex x and y: real part xr - yi, imaginary
            // part yr + xi. So real x 3 and y 4 give 3 + 4i, and the third coordinate is not used.
            a.assign(v.xr - v.yi, v.yr + v.xi);
            v = ((CEnum) v2).asVec3();
            b.assign(v.xr - v.yi, v.yr + v.xi);
            v = ((CEnum) v3).asVec3();
            c.assign(v.xr - v.yi, v.yr + v.xi);
            v = ((CEnum) v4).asVec3();
            d.assign(v.xr - v.yi, v.yr + v.xi);
            ret.crossratio(a, b, c, d);
            return ret;
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }
}
