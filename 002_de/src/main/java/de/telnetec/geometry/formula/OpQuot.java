/*
 * Divides two complex numbers, or divides every entry of a list by one complex number.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

/**
 * divides a number or a list by a number
 * 
 */
public class OpQuot extends Term {

    public OpQuot(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {

        FormulaValue dividend = evaluateAndVal(argus[0]);
        FormulaValue divisor = evaluateAndVal(argus[1]);

        if (dividend.getType() == COMPLEX && divisor.getType() == COMPLEX) {
            // A zero divisor only warns here: 0/0 returns the shared Complex.nan, and any other
            // dividend returns Complex.infinity.
            if (((Complex) divisor).isZero()) {
                warning("Division by zero!");
                if (((Complex) dividend).isZero())
                    return Complex.nan;
                else
                    return Complex.infinity;
            }
            Complex cVal = createComplexVal();
            cVal.quot((Complex) dividend, (Complex) divisor);
            return cVal;
        }

        if (dividend.getType() == ENUM && divisor.getType() == COMPLEX) {
            // Unlike the scalar case, a zero divisor warns but the division still goes ahead.
            if (((Complex) divisor).isZero()) warning("Division by zero!");
            // The list is copied so that dividing in place with div leaves the caller's list
            // untouched.
            CEnum lVal = (CEnum) dividend.copy();
            lVal.div((Complex) divisor);
            return lVal;
        }

        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }

}
