/*
 * Script command that gives the length of a string in characters or the number of elements in a
 * list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpLength extends Term {

    public OpLength(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        if(argus[0].isNull())return Nada.INSTANCE;
        FormulaValue v1x = argus[0].evaluate();
        // Strings are handled first and measured by character count, so "abc" gives 3.
        if(v1x.getType()==STRING) {
            FormulaString str = (FormulaString) v1x;
            Complex cVal = createComplexVal();
            cVal.assign(str.string.length());
            return cVal;
        }
        // Any other value is passed through asEnum and counted only if that gives a list;
        // otherwise a type mismatch is reported and Nada returned.
        FormulaValue v1 = v1x.asEnum();
        if(v1.getType()==ENUM) {
            CEnum enumeration = (CEnum)v1;
            Complex cVal = createComplexVal();
            cVal.assign(enumeration.size());
            return cVal;
        }
        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }

}
