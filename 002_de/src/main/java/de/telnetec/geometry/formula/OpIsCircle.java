/*
 * Script predicate that sets its Bool result to true only for a geometric element that is a
 * PGConic with its isCircle flag set.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;

public class OpIsCircle extends OpPredikat{
    public OpIsCircle(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    void fun(Bool cVal, FormulaValue v1) {
        if(v1.getType()==PGELEMENT && v1 instanceof de.telnetec.geometry.PGConic && ((de.telnetec.geometry.PGConic)v1).isCircle) {
            cVal.b = true;
        }else {
            cVal.b = false;
        }
    }
}
