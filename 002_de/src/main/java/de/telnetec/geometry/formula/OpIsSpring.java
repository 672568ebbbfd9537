/*
 * Script predicate that yields true only for a line whose behavior is a Spring; lines with no
 * behavior or another behavior, and all non-lines, yield false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGLine;
import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;

public class OpIsSpring extends OpPredikat{
    public OpIsSpring(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    void fun(Bool cVal, FormulaValue v1) {
        if(v1.getType()==PGELEMENT&& v1 instanceof PGLine&& ((PGLine)v1).getBehavior()!=null&& ((PGLine)v1).getBehavior() instanceof de.telnetec.animations.Spring) {
            cVal.b = true;
        }else {
            cVal.b = false;
        }
    }
}
