/*
 * Holds a numeric literal as a real Complex, parsed from text with '.' as the decimal separator.
 * evaluate hands back the same Complex instance every time.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public final class NumberLiteral extends FormulaOperator {
    Complex value;
    private char decimalSeparator = '.';

    public NumberLiteral(CindyScriptCompiler f) {
        super(f);
    }

    public void parse(String text) {
        this.value = asComplex();
        int p;
        // Integer and fraction digits are parsed separately as longs, and the fraction is scaled
        // by its digit count. For example, "3.25" gives 3 + 25/100 = 3.25, "0.05" gives 0 + 5/100,
        // ".5" gives 0 + 0.5, and "7." gives 7 + 0.
        if ((p = text.indexOf(decimalSeparator)) != -1) {
            String preCommaS = text.substring(0, p);
            String postCommaS = text.substring(p + 1);
            Long preComma =
                preCommaS.length() > 0 ? new Long(preCommaS) : new Long(0);
            Long postComma =
                postCommaS.length() > 0 ? new Long(postCommaS) : new Long(0);

            double preComma2 = preComma.longValue();
            double postComma2 =
                ((double) postComma.longValue())
                    / Math.pow(10, postCommaS.length());

            value.real = preComma2 + postComma2;
            value.imag = 0;
        } else {
            // Without a separator the whole text must parse as a long, or new Long throws
            // NumberFormatException.
            Long v = new Long(text);
            value.real = v.longValue();
            value.imag = 0;
        }
    }
    @Override
    public Expression evaluate() {
        return value;
    }

    @Override
    public String toString() {
        return value.toString();
    }

    @Override
    public String simpleName() {
        return toString();
    }

    @Override
    public String toExpression() {
        return value.toString2();
    }
}
