/*
 * Builds a three-entry colour list whose first entry is the argument's real part clamped to [0,1]
 * and whose other entries are 0.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

/**
 * turns a scalar into a list of length three --> red value
 * 
 * 
 */
public class OpRed extends Term {

    public OpRed(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        FormulaValue value = argus[0].evaluate();

        if (value.getType() == COMPLEX) {
            CEnum en = new CEnum();
            // The imaginary part is dropped. Example: 1.7 gives [1,0,0] and -0.3 gives [0,0,0].
            en.add(new Complex(Math.max(0, Math.min(1, ((Complex) value).real)), 0.0));
            en.add(new Complex(0.0));
            en.add(new Complex(0.0));
            return en;
        }

        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }
}
