/*
 * Solves a linear system for script code. Both arguments are coerced with asEnum, and when both
 * are lists the first acts as the matrix and the second as the right-hand side for CEnum.solve.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpLinearSolve extends Term {
    public OpLinearSolve(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull() || argus[1].isNull()) {
            return Nada.INSTANCE;
        }
        // asEnum lets values that convert to lists take part; anything else falls through to
        // typeMismatchIfNoNada below.
        FormulaValue matrixValue = argus[0].evaluate().asEnum();
        FormulaValue vectorValue = argus[1].evaluate().asEnum();
        // type 14: list
        if (matrixValue.getType() == ENUM && vectorValue.getType() == ENUM) {
            CEnum matrix = (CEnum) matrixValue;
            CEnum vector = (CEnum) vectorValue;
            return matrix.solve(vector);
        }
        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }
}
