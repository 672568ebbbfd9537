/*
 * Starts from true and clears it when the evaluated first argument's type code is anything other
 * than 0. Unlike its sibling checks, it does not test args[0].isUndefined() first.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public class IsNullValue extends CompoundFormula {

    public IsNullValue(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    public final Expression evaluate() {
        BoolValue result = asBoolean();
        result.value = true;
        Expression arg = args[0].evaluate();
        if (arg.getType() != 0) {
            result.value = false;
        }

        return result;
    }
}
