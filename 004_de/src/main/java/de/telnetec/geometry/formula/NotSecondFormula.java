/*
 * Handles a prefix negation where only the right operand is present and returns the negated
 * boolean of args[1]. A present left operand, a missing right one or a right value that is not a
 * boolean all give blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public final class NotSecondFormula extends CompoundFormula {

    public NotSecondFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull() == false) {
            // only the form without a left operand is handled
            return BlankFormula.INSTANCE;
        }
        if (args[1].isNull()) {
            // syntax or missing argument error
            return BlankFormula.INSTANCE;
        }

        Expression v1;

        v1 = evaluateArg(args[1]);
	
        // 1: boolean
        if (v1.count() == 1) {
            BoolValue r = newBoolValue();
            r.assignValue(((BoolValue) v1).booleanValue() == false);
            return r;

        }
        // Unlike NotFormula, a value that is not a boolean returns blank without calling
        // storeResult().
        return BlankFormula.INSTANCE;
    }
}
