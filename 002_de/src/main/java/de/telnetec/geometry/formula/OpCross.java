/*
 * Script operator that takes the cross product of two homogeneous three-component vectors and tags
 * the resulting list as a line, a point or neither from the usages of the two inputs.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

public class OpCross extends Term {
    public OpCross(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    Vec vVal = new Vec(0, 0, 0);

    public FormulaValue evaluate() {
        if (argus[0].isNull() || argus[1].isNull())
            return Nada.INSTANCE;
        else {
            // homogval gives each argument as a homogeneous value; a null result for either
            // reports a type mismatch and yields Nada.
            FormulaValue v1 = homogval(argus[0]);
            FormulaValue v2 = homogval(argus[1]);
            if (v1.isNull() || v2.isNull()) {
                typeMismatchIfNoNada();
                return Nada.INSTANCE;
            }
            Vec a1 = ((CEnum) v1).asVec3();
            Vec a2 = ((CEnum) v2).asVec3();
            if (a1 != null && a2 != null) {
                // The product is computed into the shared vVal field and returned as a list
                // through asEnum.
                vVal.cross(a1, a2);
                CEnum enumer = vVal.asEnum();
                // The result's usage is LINE when both inputs have usage POINT, POINT when both have
                // usage LINE, and NONE otherwise.
                enumer.usage = CEnum.NONE;
                if ((((CEnum) v1).usage == CEnum.POINT) && (((CEnum) v2).usage == CEnum.POINT)) {
                    enumer.usage = CEnum.LINE;
                }
                if ((((CEnum) v1).usage == CEnum.LINE) && (((CEnum) v2).usage == CEnum.LINE)) {
                    enumer.usage = CEnum.POINT;
                }
                return enumer;
            } else {
                return Nada.INSTANCE;
            }
        }
    }
}
