/*
 * Sends the real part of a numeric argument to the view's setSecond() and returns the same
 * Complex. The imaginary part is dropped. A non-number stores the result and returns blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class SetSecondNumber extends FormulaOperator {

    public SetSecondNumber(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            return BlankFormula.INSTANCE;
        }

        Expression val = args[0].evaluate();
        if (val.count() == 2) {
            Complex c = (Complex) val;
            this.context.getView().setSecond(c.re);
            return c;
        }
        storeResult();
        return BlankFormula.INSTANCE;
    }
}
