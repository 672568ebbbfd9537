/*
 * Sets the draw buffer's point colour from a list argument and returns that list; any other type
 * gives a type mismatch and Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

public class OpPointColor extends Term {
    public OpPointColor(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    private Vec homog = new Vec(0, 0, 0);

    @Override
    public FormulaValue evaluate() {
        FormulaValue v1 = argus[0].evaluate();

        if (v1.getType() == ENUM) {
            csc.getDrawbuffer().setPointColor((CEnum) v1);
            return v1;
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }
}
