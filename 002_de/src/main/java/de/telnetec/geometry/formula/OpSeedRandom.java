package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

/**
 * seedrandom(n): restarts the shared random generator with the seed n, so that the random
 * functions repeat their sequence. The real part is truncated to a whole number.
 */
public class OpSeedRandom extends Term {
    public OpSeedRandom(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        FormulaValue v1 = evaluateAndVal(argus[0]);
        if (v1.getType() == COMPLEX) {
            FormulaHelper.randomGen.setSeed((long) ((Complex) v1).real);
            return Nada.INSTANCE;
        }
        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }
}
