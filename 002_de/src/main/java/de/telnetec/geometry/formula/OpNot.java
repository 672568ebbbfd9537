/*
 * Logical negation of one Bool operand; any other value reports a type mismatch through
 * typeMismatchIfNoNada and yields Nada, as does a missing operand.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpNot extends Term {

    public OpNot(CindyScriptCompiler csc) {
        super(csc);
    }

    public FormulaValue evaluate() {
        if (argus[0].isNull())
            return Nada.INSTANCE;

        FormulaValue v1 = evaluateAndVal(argus[0]);
        if (v1.getType() == BOOL) {
            Bool val = createBoolVal();
            Bool t = (Bool) v1;
            val.assign(t.getValue() == false);

            return val;
        }
        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }

}
