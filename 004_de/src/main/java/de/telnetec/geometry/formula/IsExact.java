/*
 * Sets the boolean result to the argument's isReal when the argument is a Complex with type code
 * 2, and to false for every other type; the result is written into the BoolValue passed in.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class IsExact extends AbstractAssignFormula {

    public IsExact(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    final void applyValue(BoolValue result, Expression arg) {
        if (arg.getType() == 2) {
            result.value = ((Complex) arg).isReal();
        } else {
            result.value = false;
        }
    }

}
