/*
 * Returns the imaginary part of one argument by passing its value, from evaluateAndVal, to
 * MyMath.im. A null argument gives Nada, and a value that is not a TypedObject reports a type
 * mismatch and gives Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.MyMath;
import de.telnetec.math.Nada;
import de.telnetec.math.TypedObject;

public class OpIm extends Term {
    public OpIm(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        } else {
            FormulaValue v1 = evaluateAndVal(argus[0]);
            if (v1 instanceof TypedObject) {
                return (FormulaValue) MyMath.im(v1);
            } else {
                typeMismatchIfNoNada();
                return Nada.INSTANCE;
            }
        }
    }
}
