/*
 * Takes six list arguments that each pass isKindOfVec, converts them with asVec3, and returns the
 * matrix from TransformationHelper.map as a list. If any argument fails, it returns Nada after
 * typeMismatchIfNoNada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Nada;
import de.telnetec.math.TransformationHelper;
import de.telnetec.math.Vec;

public class OpTransform6 extends Term {
	public OpTransform6(de.telnetec.geometry.formula.CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	public FormulaValue evaluate() {
		FormulaValue v1 = evaluateAndVal(argus[0]);

		FormulaValue v2 = evaluateAndVal(argus[1]);
		FormulaValue v3 = evaluateAndVal(argus[2]);
		FormulaValue v4 = evaluateAndVal(argus[3]);
		FormulaValue v5 = evaluateAndVal(argus[4]);
		FormulaValue v6 = evaluateAndVal(argus[5]);
		Vec a1 = new Vec(0, 0, 0);
		Vec a2 = new Vec(0, 0, 0);
		Vec b1 = new Vec(0, 0, 0);
		Vec b2 = new Vec(0, 0, 0);
		Vec c1 = new Vec(0, 0, 0);
		Vec c2 = new Vec(0, 0, 0);
		if ((v1.getType() == ENUM
				&& v2.getType() == ENUM
				&& v3.getType() == ENUM 
				&& v4.getType() == ENUM 
				&& v5.getType() == ENUM 
				&& v6.getType() == ENUM) 
				&& 
			((CEnum)v1).isKindOfVec() && ((CEnum)v2).isKindOfVec() && ((CEnum)v3).isKindOfVec() && ((CEnum)v4).isKindOfVec()
				 && ((CEnum)v5).isKindOfVec() && ((CEnum)v6).isKindOfVec())
		 {
			// The arguments are paired as (first, fourth), (second, fifth) and (third, sixth).
			// Script order v1 to v6 becomes a1=v1, a2=v4, b1=v2, b2=v5, c1=v3, c2=v6, so the first
			// three arguments are one group and the last three the other.
			a1.assign(((CEnum) v1).asVec3());
			a2.assign(((CEnum) v4).asVec3());
			b1.assign(((CEnum) v2).asVec3());
			b2.assign(((CEnum) v5).asVec3());
			c1.assign(((CEnum) v3).asVec3());
			c2.assign(((CEnum) v6).asVec3());

			Mat m = TransformationHelper.map(a1, a2, b1, b2, c1, c2);
			return m.asEnum();
		}

		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}
