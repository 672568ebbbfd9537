/*
 * Script predicate that yields true only for a geometric element whose isInPorts flag is set; the
 * && test stops before the cast for any non-element.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;

public class OpIsInPort extends OpPredikat{
    public OpIsInPort(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }
    
    void fun(Bool cVal, FormulaValue v1) {
        cVal.b = (v1.getType() == PGELEMENT && ((PGElement) v1).isInPorts);
    }
}
