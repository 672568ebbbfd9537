/*
 * Builds a three-entry color list from one numeric argument: 0, the real part clamped to [0, 1],
 * and 0. A null argument gives Nada, and a non-complex value reports a type mismatch and gives
 * Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpGreen extends Term {
    public OpGreen(CindyScriptCompiler dispatcher) {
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
                en.add(new Complex(0.0));
                // Only the middle entry varies, so 0.6 gives [0, 0.6, 0] and 2 gives [0, 1, 0].
                en.add(new Complex(Math.max(0.0, Math.min(1.0, ((Complex) v1).real)), 0.0));
                en.add(new Complex(0.0));
                return en;
            } else {
                typeMismatchIfNoNada();
                return Nada.INSTANCE;
            }
        }
    }
}
