/*
 * Returns true exactly when FormulaUtils.valuesEqual reports the two values unequal. Either
 * argument missing gives blank, and there is no type check, so values of any kinds are compared.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

/**
 * inequality of two values.
 */
public final class NotEqualFormula extends CompoundFormula {

    public NotEqualFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            return BlankFormula.INSTANCE;
        }
        if (args[1].isNull()) {
            return BlankFormula.INSTANCE;
        }
        Expression v1;
        Expression v2;

        v1 = args[0].evaluate();
        v2 = args[1].evaluate();
	
        BoolValue r = newBoolValue();
        r.assignValue(FormulaUtils.valuesEqual(v1, v2) == false);
        return r;
    }
}
