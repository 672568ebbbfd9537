/*
 * Script predicate that yields true only for a point whose behavior is a Mass; points with no
 * behavior or another behavior, and all non-points, yield false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;

public class OpIsMass extends OpPredikat{
    public OpIsMass(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    void fun(Bool cVal, FormulaValue v1) {
        if(v1.getType()==PGELEMENT&& v1 instanceof PGPoint&& ((PGPoint)v1).getBehavior()!=null && ((PGPoint)v1).getBehavior() instanceof de.telnetec.animations.Mass) {
            cVal.b = true;
        }else {
            cVal.b = false;
        }
    }
}
