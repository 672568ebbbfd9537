/*
 * For a type 11 argument, the result mirrors the PGElement's isVisible flag; every other value
 * counts as not visible.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public class IsVisible extends AbstractAssignFormula {

    public IsVisible(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    final void applyValue(BoolValue result, Expression arg) {
        if (arg.getType() == 11) {
            result.value = ((PGElement)arg).isVisible();
        } else {
            result.value = false;
        }
    }

}
