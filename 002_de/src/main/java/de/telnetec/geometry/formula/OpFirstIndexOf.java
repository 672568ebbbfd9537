/*
 * Returns the 1-based position of the first occurrence of one string in another, or 0 when it is
 * absent. Non-string arguments report a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpFirstIndexOf extends Term {

    public OpFirstIndexOf(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull() || argus[1].isNull())
            return Nada.INSTANCE;

        FormulaValue v1 = argus[0].evaluate();
        FormulaValue v2 = argus[1].evaluate();

        if (v1.getType() != STRING
                || v2.getType() != STRING) {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }

        FormulaString str = (FormulaString) v1;
        FormulaString search = (FormulaString) v2;
        Complex cVal = createComplexVal();
        // indexOf is 0-based and returns -1 on a miss, so adding 1 turns "hello" and "l" into 3
        // and a miss into 0.
        cVal.assign(str.string.indexOf(search.string) + 1);
        return cVal;
    }

}
