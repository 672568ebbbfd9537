/*
 * Takes four list arguments that each pass isKindOfVec, converts them with asVec3, and returns
 * TransformationHelper.map's matrix as a list. If any argument fails the check, it returns Nada
 * after typeMismatchIfNoNada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Nada;
import de.telnetec.math.TransformationHelper;
import de.telnetec.math.Vec;

public class OpTransform4 extends Term {
	public OpTransform4(de.telnetec.geometry.formula.CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	public FormulaValue evaluate() {
		FormulaValue v1 = evaluateAndVal(argus[0]);

		FormulaValue v2 = evaluateAndVal(argus[1]);
		FormulaValue v3 = evaluateAndVal(argus[2]);
		FormulaValue v4 = evaluateAndVal(argus[3]);
		Vec a1 = new Vec(0, 0, 0);
		Vec a2 = new Vec(0, 0, 0);
		Vec b1 = new Vec(0, 0, 0);
		Vec b2 = new Vec(0, 0, 0);
		if ((v1.getType() == ENUM
				&& v2.getType() == ENUM
				&& v3.getType() == ENUM 
				&& v4.getType() == ENUM) 
				&& 
			((CEnum)v1).isKindOfVec() && ((CEnum)v2).isKindOfVec() && ((CEnum)v3).isKindOfVec() && ((CEnum)v4).isKindOfVec() )
		 {
			// The arguments are regrouped before the call: map receives pairs (first, third) and
			// (second, fourth), so script order v1, v2, v3, v4 becomes a1=v1, a2=v3, b1=v2, b2=v4.
			a1.assign(((CEnum) v1).asVec3());
			a2.assign(((CEnum) v3).asVec3());
			b1.assign(((CEnum) v2).asVec3());
			b2.assign(((CEnum) v4).asVec3());

			Mat m = TransformationHelper.map(a1, a2, b1, b2);
			return m.asEnum();
		}

		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}
