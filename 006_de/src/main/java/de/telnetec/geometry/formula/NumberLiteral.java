/*
 * Parses a decimal numeral of digits with an optional '.' into a Complex with zero imaginary part,
 * which getResult returns and both renderings print.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

public final class NumberLiteral extends OperatorFormula {

    Complex         value;

    private char    decimalSeparator = '.';

    public NumberLiteral(CindyScriptCompiler c) {
        super(c);
    }

    /**
     * Splits at the first '.', parses each side as a long, and divides the fractional part by ten
     * to the power of its digit count. For example, "3.25" gives 3 + 25/100 and ".5" gives 0 +
     * 5/10. Text that Long cannot parse throws NumberFormatException.
     */
    public final void parse(String val) {
        value = createComplex();
        Long jpart, kpart;
        String jval, kval;
        int li = val.indexOf(decimalSeparator);

        if (li == -1) {
            Long value2 = new Long(val);
            value.real = value2.longValue();
            value.imag = 0;
        } else {
            jval = val.substring(0, li);
            kval = val.substring(li + 1);
            if (jval.length() > 0) {
                jpart = new Long(jval);
            } else {
                jpart = new Long(0);
            }
            if (kval.length() > 0) {
                kpart = new Long(kval);
            } else {
                kpart = new Long(0);
            }
            double jvald = jpart.longValue();
            // The divisor counts leading zeros as digits, so "1.05" gives 1 + 5/100 = 1.05.
            double kvald = kpart.longValue()
                            / Math.pow(10, kval.length());
            value.real = jvald + kvald;
            value.imag = 0;
        }

    }

    @Override
    public final MathValue getResult() {
        return value;
    }

    @Override
    public final String toString() {
        return value.toString();
    }

    @Override
    public final String getDisplayName() {
        return toString();
    }

    @Override
    public final String toScriptString() {
        return value.toText();
    }
}
