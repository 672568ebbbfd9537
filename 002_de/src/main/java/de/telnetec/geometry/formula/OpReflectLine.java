/*
 * Builds the matrix for reflecting in a line and returns it as a list. The argument must be a list
 * accepted by isVec; it is read as a three-component vector and passed to
 * TransformationHelper.mirrorLine.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Nada;
import de.telnetec.math.TransformationHelper;
import de.telnetec.math.Vec;

public class OpReflectLine extends Term {

    public OpReflectLine(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {

        FormulaValue value = evaluateAndVal(argus[0]);
        // A new vector is created on each call, so separate evaluations do not share state.
        Vec line = new Vec(0, 0, 0);

        if (value.getType() == ENUM && ((CEnum) value).isVec()) {

            line.assign(((CEnum) value).asVec3());
            Mat m = TransformationHelper.mirrorLine(line);

            return m.asEnum();
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }
}
