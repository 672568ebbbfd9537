/*
 * Strict less-than test: numbers compare real parts only, so 1+5i < 2 holds, and strings compare
 * with compareTo.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class LessThanFormula extends
        AbstractEqualityOperator {

    public LessThanFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    boolean compareComplex(Complex a,
                           Complex b) {
        return a.re < b.re;
    }

    boolean compareStrings(String a,
                           String b) {
        return a.compareTo(b) < 0;
    }
}
