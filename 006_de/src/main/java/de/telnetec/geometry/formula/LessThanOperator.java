/*
 * Supplies the number and string comparisons for the < operator.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

/**
 * This class implements the less-than operator
 */
@CindyScriptOperator(symbol = "<", priority = 300)
public class LessThanOperator extends ComparisonOperator {
    public LessThanOperator(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    final boolean compareNumbers(Complex left, Complex right) {
        // Only real parts are compared, so 1+5i < 2 is true and any imaginary part is ignored.
        if (left.real < right.real) {
            return true;
        }
        return false;
    }

    @Override
    final boolean compareStrings(String val1, String val2) {
        // This is lexicographic UTF-16 order, so "B" < "a" is true.
        if (val1.compareTo( val2 ) < 0) {
            return true;
        }
        return false;
    }
}
