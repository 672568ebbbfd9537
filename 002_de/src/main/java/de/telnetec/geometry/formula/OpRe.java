/*
 * Returns the real part of a typed value through MyMath.re. A null value and any value that is not
 * a TypedObject both raise a type mismatch and give Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.MyMath;
import de.telnetec.math.Nada;
import de.telnetec.math.TypedObject;

public class OpRe extends Term {
    public OpRe(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        FormulaValue value = evaluateAndVal(argus[0]);
        if (value.isNull())
            typeMismatchIfNoNada();
        else if (value instanceof TypedObject)
            return (FormulaValue) MyMath.re((TypedObject)value);
        else
            typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }

}
