/*
 * Sets the draw buffer's point size from the real part of a number and returns it; any other type
 * gives a type mismatch and Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpPointSize extends Term {
    public OpPointSize(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        FormulaValue v1 = argus[0].evaluate();

        if (v1.getType() == COMPLEX) {
            Complex v = (Complex) v1;
            csc.getDrawbuffer().setPointSize(v.real);
            return v;
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }
}
