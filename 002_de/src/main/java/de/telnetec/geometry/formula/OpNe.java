/*
 * Inequality operator: both operands are evaluated as they are, and the result is the negation of
 * FormulaHelper.equal, so any pair of values gives a Bool; a missing operand gives Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpNe extends Term {

    public OpNe(CindyScriptCompiler csc) {
        super(csc);
    }

    public FormulaValue evaluate() {
        if (argus[0].isNull())
            return Nada.INSTANCE;
        if (argus[1].isNull())
            return Nada.INSTANCE;

        FormulaValue v1 = argus[0].evaluate();    
        FormulaValue v2 = argus[1].evaluate();
        Bool val = createBoolVal();
        val.assign(FormulaHelper.equal(v1, v2) == false);

        
        return val;
    }
    
}
