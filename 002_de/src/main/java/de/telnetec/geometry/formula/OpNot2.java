/*
 * Prefix form of negation in a two-slot operator, where only the right operand is read. A non-Bool
 * operand yields Nada without the type-mismatch report that OpNot makes.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpNot2 extends Term {

    public OpNot2(CindyScriptCompiler csc) {
        super(csc);
    }

    public FormulaValue evaluate() {
        // the left operand must be absent, only the right one is negated
        if (!argus[0].isNull())
            return Nada.INSTANCE;
        if (argus[1].isNull())
            return Nada.INSTANCE;

        FormulaValue v1 = evaluateAndVal(argus[1]);
        if (v1.getType() == BOOL) {
            Bool val = createBoolVal();
            Bool t = (Bool) v1;
            val.assign(t.getValue() == false);
            return val;
        }
        return Nada.INSTANCE;
    }

}
