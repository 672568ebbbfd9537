/*
 * Passes the truncated real part of a numeric first argument to the context's setViewId, so 3.7
 * sets 3, and returns the number unchanged; any other value gives blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class SetCount extends CompoundFormula {

    public SetCount(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    public final Expression evaluate() {
        Expression v = args[0].evaluate();
        if (v.getType() == 2) {
            Complex c = (Complex) v;
            context.setViewId((int) c.re);
            return c;
        }
        storeResult();
        return BlankFormula.INSTANCE;
    }
}
