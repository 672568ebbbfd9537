package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

/**
 * hermitianproduct(a, b): the sum of a_i times the conjugate of b_i over two lists of equal
 * length; nested lists contribute their own product. Example: [i]·[i] gives i·(-i) = 1.
 */
public class OpScalProd extends Term {

    public OpScalProd(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        if (argus[0].isNull() || argus[1].isNull())
            return Nada.INSTANCE;
        FormulaValue v1 = evaluateAndVal(argus[0]);
        FormulaValue v2 = evaluateAndVal(argus[1]);
        if (v1.getType() == ENUM && v2.getType() == ENUM) {
            // Lists of different length or mixed kinds give Nada.
            return CEnum.scalarProduct((CEnum) v1, (CEnum) v2);
        }
        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }
}
