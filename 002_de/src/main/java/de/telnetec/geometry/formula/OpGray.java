/*
 * Turns one numeric script argument into a gray color list: the real part, clamped to [0, 1],
 * fills three equal entries. A null argument gives Nada, and any non-complex value reports a type
 * mismatch and gives Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpGray extends Term {
    public OpGray(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        } else {
            FormulaValue v1 = argus[0].evaluate();

            if (v1.getType() == COMPLEX) {
                CEnum en = new CEnum();
                // Clamping example: real 1.7 gives 1.0, -0.2 gives 0.0, and 0.4 stays 0.4. The
                // imaginary part is ignored.
                en.add(new Complex(Math.max(0.0, Math.min(1.0, ((Complex) v1).real)), 0.0));
                en.add(new Complex(Math.max(0.0, Math.min(1.0, ((Complex) v1).real)), 0.0));
                en.add(new Complex(Math.max(0.0, Math.min(1.0, ((Complex) v1).real)), 0.0));
                return en;
            } else {
                typeMismatchIfNoNada();
                return Nada.INSTANCE;
            }
        }
    }
}
