/*
 * Requires both arguments to be lists passing isKindOfVec. It converts each with asVec3, passes
 * the two vectors to TransformationHelper.map and returns the resulting matrix as a list.
 * Otherwise it calls typeMismatchIfNoNada and returns Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Nada;
import de.telnetec.math.TransformationHelper;
import de.telnetec.math.Vec;

public class OpTransform2 extends Term {
	public OpTransform2(de.telnetec.geometry.formula.CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	public FormulaValue evaluate() {
		FormulaValue v1 = evaluateAndVal(argus[0]);
		FormulaValue v2 = evaluateAndVal(argus[1]);
		Vec a1 = new Vec(0, 0, 0);
		Vec a2 = new Vec(0, 0, 0);
		if ((v1.getType() == ENUM
				&& v2.getType() == ENUM) && 
			((CEnum)v1).isKindOfVec() && ((CEnum)v2).isKindOfVec() )
		 {
			a1.assign(((CEnum) v1).asVec3());
			a2.assign(((CEnum) v2).asVec3());
			Mat m = TransformationHelper.map(a1, a2);
			return m.asEnum();
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}
