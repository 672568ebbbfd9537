/*
 * Script predicate that yields true only for a value tagged PGELEMENT that is also a PGConic;
 * every other value, including other geometric elements, yields false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;

public class OpIsConic extends OpPredikat{
    public OpIsConic(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    void fun(Bool cVal, FormulaValue v1) {
        if(v1.getType()==PGELEMENT && v1 instanceof de.telnetec.geometry.PGConic) {
            cVal.b = true;
        }else {
            cVal.b = false;
        }
    }
}
