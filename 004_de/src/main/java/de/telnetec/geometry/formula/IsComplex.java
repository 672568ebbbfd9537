/*
 * Sets the result to true exactly when the value has count 2, the count the other operators here
 * cast to Complex.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public class IsComplex extends AbstractAssignFormula {

    public IsComplex(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    final void applyValue(BoolValue result, Expression v) {
        result.value = (v.count() == 2);
    }
}
