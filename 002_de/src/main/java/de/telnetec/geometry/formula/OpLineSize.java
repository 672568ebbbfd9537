/*
 * Sets the line width for later drawing from a number. The argument's real part goes to the draw
 * buffer, and the number itself is returned, so the call can be used as a value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpLineSize extends Term {
    public OpLineSize(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        // A missing argument yields Nada without calling typeMismatchIfNoNada.
        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        }
        FormulaValue value = argus[0].evaluate();
        // type 2: complex number
        if (value.getType() == COMPLEX) {
            Complex number = (Complex) value;
            // Only the real part is used, so 2+5i sets size 2.
            csc.getDrawbuffer().setLineSize(number.real);
            return number;
        }
        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }
}
