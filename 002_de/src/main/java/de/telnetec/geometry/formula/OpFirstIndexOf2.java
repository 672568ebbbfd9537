/*
 * Works like the two-argument search but starts from a 1-based position given as a third, numeric
 * argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpFirstIndexOf2 extends Term {

    public OpFirstIndexOf2(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull() || argus[1].isNull() || argus[2].isNull())
            return Nada.INSTANCE;

        FormulaValue v1 = argus[0].evaluate();
        FormulaValue v2 = argus[1].evaluate();
        FormulaValue v3 = evaluateAndVal(argus[2]);

        if (v1.getType() != STRING
                || v2.getType() != STRING
                || v3.getType() != COMPLEX) {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }

        FormulaString str = (FormulaString) v1;
        FormulaString search = (FormulaString) v2;
        Complex cVal = createComplexVal();
        // The start is truncated to an integer and made 0-based. For example, "abcabc", "b" and 3
        // search from index 2, find 4 and return 5; a start past the end returns 0.
        cVal.assign(str.string.indexOf(search.string, (int) ((Complex) v3).real - 1) + 1);

        return cVal;
    }

}
