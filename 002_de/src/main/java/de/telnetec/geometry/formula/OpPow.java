/*
 * Raises one complex number to a complex power. Both operands must be complex. A base that is
 * almost zero is handled first. An exactly integral real exponent then uses repeated
 * multiplication, and every other exponent goes through exp, log and multiplication.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpPow extends Term {

    public OpPow(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {

        FormulaValue base = evaluateAndVal(argus[0]);
        FormulaValue exponent = evaluateAndVal(argus[1]);

        if (base.getType() == COMPLEX && exponent.getType() == COMPLEX) {
            Complex cVal = createComplexVal();
            // When the base is almost zero, 0^0 gives 1, and any other exponent returns the
            // freshly created value without further change.
            if (((Complex) base).isAlmostZero()) {
                if (((Complex) exponent).isAlmostZero()) {
                    cVal.assign(1.0);
                }
                return cVal;
            }
            Complex cc = (Complex) exponent;

            // The integer path applies only when the imaginary part is exactly 0 and the real part
            // has no fraction, as in 3 or -2.
            if (cc.imag == 0.0 && Math.round(cc.real) == cc.real) {
                if (cc.real == 0) {
                    cVal.assign(1);
                    return cVal;
                }

                // Example: base 2, exponent -3 gives t = 3; cVal starts at 2 and is multiplied
                // twice to get 8, then inverted below to 0.125.
                int t = Math.abs((int) cc.real);

                cVal.assign((Complex) base);
                for (int i = 1; i < t; i++) {
                    cVal.mul((Complex) base);
                }
                
                if (cc.real < 0)
                    cVal.inv();

                return cVal;

            } else {
                // General case: cVal is set by logpm from the base, multiplied by the exponent,
                // then exponentiated in place.
                cVal.logpm((Complex) base);
                cVal.mul((Complex) exponent);
                cVal.exp(cVal);
                return cVal;
            }
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }

    }

}
