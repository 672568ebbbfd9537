/*
 * Script command that tests for an undefined value by comparing the evaluated argument's type tag
 * with NADA.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;

// returns true iff its argument evaluates to undefined
public class OpIsUndefined extends Term {

    public OpIsUndefined(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        Bool cVal = createBoolVal();
        // True is the starting answer, cleared below for every type other than NADA; the result is
        // always a Bool, never Nada.
        cVal.b=true;
        FormulaValue v1 = argus[0].evaluate();
        if(v1.getType()!=NADA){
            cVal.b = false;
        }
        return cVal;
    }
    
}
