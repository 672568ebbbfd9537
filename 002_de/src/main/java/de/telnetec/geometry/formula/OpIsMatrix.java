/*
 * Script command that tells whether a list forms a matrix, reading a matrixColumnNumber of -1 as
 * the sign that it does not.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpIsMatrix extends Term{
    public OpIsMatrix(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        // An absent argument and any non-list value both yield Nada rather than false, unlike the
        // number-matrix and number-vector checks.
        if(argus[0].isNull())return Nada.INSTANCE;
        FormulaValue v1 = argus[0].evaluate();
        if(v1.getType()==ENUM) {
            CEnum enumeration = (CEnum)v1;
            Bool bVal = createBoolVal();
            int ind = enumeration.matrixColumnNumber();
            bVal.assign(ind!=-1);
            return bVal;
        }
        return Nada.INSTANCE;
    }
}
