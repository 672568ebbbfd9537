package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

/**
 * Compares two values.
 * @return true iff the first value is greater than the second.
 */
public final class GreaterThan extends CompareFormula {

    public GreaterThan(CindyScriptCompiler context) {
        super(context);
    }

    /**
     * Only real parts are compared, so 2+5i > 1 is true.
     */
    @Override
    final boolean compareValues(Complex v1, Complex v2) {
        return v1.re>v2.re;
    }

    /**
     * Compares by UTF-16 code units, so "Z" is less than "a".
     */
    @Override
    final boolean compareNames(String name1, String name2) {
        if(name1.compareTo(name2)>0) {
        	return true;
        } else {
        	return false;
        }
    }
}
