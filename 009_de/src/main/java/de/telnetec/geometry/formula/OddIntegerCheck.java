/*
 * Sets the flag only for a real x where (x - 1) / 2 is a whole number: 3 and -1 pass, 4 and 2.5
 * fail, and non-numbers give false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Stoppable;
import de.telnetec.math.Value;

public class OddIntegerCheck extends FlaggedFormula {

    public OddIntegerCheck(CindyScriptCompiler compiler) {
        super(compiler);
    }

    void updateParity(Stoppable num, Value a) {
        if (a.getType() == 2) {
            Complex b = (Complex) a;
            num.flag = (b.isReal() &&
                       Math.floor((b.re - 1) / 2) == (b.re - 1) / 2);
        } else {
            num.flag = false;
        }
    }
}
