/*
 * Script predicate that returns a geometric element's isSelected state, and yields false for every
 * value that is not tagged PGELEMENT.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;

public class OpIsSelected extends OpPredikat{
    public OpIsSelected(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    void fun(Bool cVal, FormulaValue v1) {
        if(v1.getType()==PGELEMENT) {
            cVal.b = ((PGElement)v1).isSelected();
        }else {
            cVal.b = false;
        }
    }
}
