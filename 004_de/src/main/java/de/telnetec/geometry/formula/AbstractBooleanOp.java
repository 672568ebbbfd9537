/*
 * Base class for binary boolean operators. Both arguments are evaluated. When each reports count
 * 1, they are cast to BoolValue, passed to the subclass's compare, and the outcome is written into
 * this node's BoolValue.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public abstract class AbstractBooleanOp extends FormulaOperator {
    protected AbstractBooleanOp(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        Expression a = args[0].evaluate();
        Expression b = args[1].evaluate();
        // If either operand reports any other count, the result is stored instead and the blank
        // formula is returned.
        if (a.count() == 1 && b.count() == 1) {
            BoolValue result = asBoolValue();
            result.assignValue(compare((BoolValue) a, (BoolValue) b));
            return result;
        } else {
            storeResult();
            return BlankFormula.INSTANCE;
        }
    }

    /**
     * Called only with two operands already cast to BoolValue; returns the boolean outcome of the
     * operator.
     */
    abstract boolean compare(BoolValue a, BoolValue b);
}
