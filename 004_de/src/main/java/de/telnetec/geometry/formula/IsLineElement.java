/*
 * True only for an argument with type code 11 that is a Line2 instance; every other value gives
 * false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.Line2;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public class IsLineElement extends AbstractAssignFormula {

    public IsLineElement(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    final void applyValue(BoolValue result, Expression arg) {
        if (arg.getType() == 11 && arg instanceof Line2) {
            result.value = true;
        } else {
            result.value = false;
        }
    }

}
