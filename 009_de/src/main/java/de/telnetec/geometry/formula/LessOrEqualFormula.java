/*
 * Supplies the less-or-equal test to the shared comparison base. Numbers compare by real part
 * alone, and strings by String.compareTo order.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class LessOrEqualFormula extends
        AbstractEqualityOperator {

    public LessOrEqualFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    boolean compareComplex(Complex a,
                           Complex b) {
        return a.re <= b.re;
    }

    boolean compareStrings(String a,
                           String b) {
        return a.compareTo(b) <= 0;
    }
}
