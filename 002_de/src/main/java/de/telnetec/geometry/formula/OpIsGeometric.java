/*
 * Script predicate that yields true for any value tagged PGELEMENT, whatever its geometric kind,
 * and false for numbers, strings, lists and all other values.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;

public class OpIsGeometric extends OpPredikat{
    public OpIsGeometric(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    void fun(Bool cVal, FormulaValue v1) {
        if(v1.getType()==PGELEMENT) {
            cVal.b = true;
        }else {
            cVal.b = false;
        }
    }
}
