/*
 * Marks a vector or Vec2 list as a point: the mark is set on the value returned by copy, and any
 * other argument reports a type mismatch and gives Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

/**
 * Returns a copy of a Vec or Vec2 list marked with usage POINT.
 */
public class OpPoint extends Term {

    public OpPoint(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    Vec vVal = new Vec(0, 0, 0);

    @Override
    public FormulaValue evaluate() {

        FormulaValue v1 = argus[0].evaluate();

        if ((v1.getType() == ENUM) && (((CEnum) v1).isVec() || ((CEnum) v1).isVec2())) {
            CEnum en = (CEnum) v1.copy();
            en.usage = CEnum.POINT;
            return en;
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }
}
