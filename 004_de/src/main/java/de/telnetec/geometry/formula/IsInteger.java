/*
 * True when the argument is a real Complex whose real part equals its floor, so 3.0 gives true and
 * 2.5 gives false; every non-Complex value gives false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class IsInteger extends AbstractAssignFormula {

    public IsInteger(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    final void applyValue(BoolValue result, Expression arg) {
        if (arg.getType() == 2) {
            Complex cc = (Complex) arg;
            result.value = cc.isReal() && Math.floor(cc.re) == cc.re;
        } else {
            result.value = false;
        }
    }

}
