/*
 * Script command that computes the line through two points given in homogeneous coordinates,
 * returning it as a list tagged LINE.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

public class OpJoin extends Term {

    public OpJoin(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    /**
     * Scratch vector reused by every evaluation to hold the cross product.
     */
    Vec vVal = new Vec(0,0,0);

    public FormulaValue evaluate() {
        if(argus[0].isNull()||argus[1].isNull())return Nada.INSTANCE;

        FormulaValue v1 = homogval(argus[0]);
        FormulaValue v2 = homogval(argus[1]);
        if(!v1.isNull()&&!v2.isNull()){
            // join the two homogeneous vectors via their cross product
            Vec a1 = ((CEnum)v1).asVec3();
            Vec a2 = ((CEnum)v2).asVec3();
            // If either list gives null from asVec3, the result is Nada.
            if(a1==null||a2==null) return Nada.INSTANCE;
            // Points (1,0,1) and (0,1,1) give (-1,-1,1), the line -x-y+1=0 that passes through
            // both.
            vVal.cross(a1, a2);
            CEnum outv = vVal.asEnum();
            outv.usage=CEnum.LINE;
            return outv;
        }else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }

    }

}
