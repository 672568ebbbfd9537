/*
 * True only for a type 11 Line2 whose animation is present and is a Spring. Plain lines, other
 * animation kinds and non-element values give false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.Line2;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public class IsSpring extends AbstractAssignFormula {

    public IsSpring(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    final void applyValue(BoolValue result, Expression arg) {
        if (arg.getType() == 11 && arg instanceof Line2
                && ((Line2) arg).getAnimation() != null
                && ((Line2) arg).getAnimation() instanceof Spring) {

            result.value = true;
        } else {
            result.value = false;
        }
    }

}
