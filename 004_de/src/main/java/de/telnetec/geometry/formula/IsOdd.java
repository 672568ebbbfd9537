/*
 * Tests oddness by checking that (re - 1) / 2 is whole, so 5 gives 2 and true, 4 gives 1.5 and
 * false, and -3 gives -2 and true. Non-real and non-Complex values give false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class IsOdd extends AbstractAssignFormula {

    public IsOdd(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    final void applyValue(BoolValue result, Expression arg) {
        if (arg.getType() == 2) {
            Complex cc = (Complex) arg;
            result.value = cc.isReal() && Math.floor((cc.re - 1) / 2) == (cc.re - 1) / 2;
        } else {
            result.value = false;
        }
    }

}
