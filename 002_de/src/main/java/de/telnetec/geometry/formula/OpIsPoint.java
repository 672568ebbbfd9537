/*
 * Script predicate that yields true only for a geometric element that is a PGPoint instance.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;

public class OpIsPoint extends OpPredikat{
    public OpIsPoint(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    void fun(Bool cVal, FormulaValue v1) {
        cVal.b = (v1.getType()==PGELEMENT && v1 instanceof de.telnetec.geometry.PGPoint);
    }
}
