/*
 * Script command that yields true only for a list whose isComplexMatrix check passes.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpIsNumberMatrix extends Term{
    public OpIsNumberMatrix(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        // An absent argument yields Nada, while any evaluated value that is not a list yields
        // false, so only the absent case is undefined.
        if(argus[0].isNull())return Nada.INSTANCE;
        FormulaValue v1 = argus[0].evaluate();
        Bool bVal = createBoolVal();
        if(v1.getType()==ENUM) {
            CEnum enumeration = (CEnum)v1;
            bVal.assign(enumeration.isComplexMatrix());
            return bVal;
        }else {
            bVal.assign(false);
            return bVal;
        }
    }
}
