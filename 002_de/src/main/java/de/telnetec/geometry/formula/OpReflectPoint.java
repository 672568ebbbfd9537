/*
 * Turns a point, given as a list that converts to a three-component vector, into the matrix that
 * TransformationHelper.mirrorPoint builds for it. That matrix is returned as a list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Nada;
import de.telnetec.math.TransformationHelper;
import de.telnetec.math.Vec;

public class OpReflectPoint extends Term {
	public OpReflectPoint(CindyScriptCompiler csc) {
		super(csc);
	}

	public FormulaValue evaluate() {
		FormulaValue val = evaluateAndVal(argus[0]);
		Vec point = new Vec(0, 0, 0);
		if (val.getType() == ENUM) {
			if (((CEnum) val).isKindOfVec()) {
				point.assign(((CEnum) val).asVec3());
			} else {
				// A list that is not vector-like, or any non-list value, reports a type mismatch
				// and gives Nada.
				typeMismatchIfNoNada();
				return Nada.INSTANCE;
			}
		} else {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
		Mat mirror = TransformationHelper.mirrorPoint(point);
		return mirror.asEnum();
	}
}
