/*
 * Applies MyMath.floor to its evaluated argument, which must be a TypedObject. Anything else
 * reports a type mismatch, and a null argument gives Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.MyMath;
import de.telnetec.math.Nada;
import de.telnetec.math.TypedObject;

public class OpFloor extends Term {

    public OpFloor(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull())
            return Nada.INSTANCE;

        FormulaValue v1 = evaluateAndVal(argus[0]);
        if (!(v1 instanceof TypedObject)) {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
        return (FormulaValue) MyMath.floor(v1);
    }

}
