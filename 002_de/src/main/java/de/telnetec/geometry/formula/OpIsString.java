/*
 * Script predicate that yields true exactly when the argument's type tag is STRING.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;

public class OpIsString extends OpPredikat{
    public OpIsString(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }
    void fun(Bool cVal, FormulaValue v1) {
        cVal.b = (v1.getType()==STRING);
    }
}
