/*
 * True when the argument's type code is 13, the code that LoadSetting casts to StringValue; every
 * other value gives false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public class IsString extends AbstractAssignFormula {

    public IsString(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    final void applyValue(BoolValue result, Expression arg) {
        if (arg.getType() == 13) {
            result.value = true;
        } else {
            result.value = false;
        }
    }

}
