/*
 * Supplies CompareFormula's tests for <=: numbers compare by real part alone, and names by
 * String.compareTo, so "b" <= "b" holds.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public final class LessOrEqual extends CompareFormula {

    public LessOrEqual(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    final boolean compareValues(Complex n1, Complex n2) {
        if (n1.re <= n2.re) {
            return true;
        }
        return false;
    }

    @Override
    final boolean compareNames(String name1, String name2) {
        if (name1.compareTo(name2) <= 0) {
            return true;
        }
        return false;
    }
}
