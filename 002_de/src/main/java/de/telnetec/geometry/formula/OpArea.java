/*
 * Computes a triangle's signed area from three point vectors. Each point is loaded into a reused
 * scratch Vec and normalized with normalizeZ, and then half a determinant is taken.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

public class OpArea extends Term {
	public OpArea(CindyScriptCompiler csc) {
		super(csc);
	}

	Vec tmp1 = new Vec(0, 0, 0);
	Vec tmp2 = new Vec(0, 0, 0);
	Vec tmp3 = new Vec(0, 0, 0);

	@Override
	public FormulaValue evaluate() {
		FormulaValue a = evaluateAndVal(argus[0]);
		FormulaValue b = evaluateAndVal(argus[1]);
		FormulaValue c = evaluateAndVal(argus[2]);
		if (a.getType() == ENUM && b.getType() == ENUM
				&& c.getType() == ENUM && ((CEnum) a).isKindOfVec()
				&& ((CEnum) b).isKindOfVec() && ((CEnum) c).isKindOfVec()) {

			Complex res = createComplexVal();

			// The scratch fields are overwritten on every call.
			tmp1.assign((CEnum) a).normalizeZ();
			tmp2.assign((CEnum) b).normalizeZ();
			tmp3.assign((CEnum) c).normalizeZ();

			// Half the determinant of the three normalized points gives the signed area. For
			// example, (0,0,1), (1,0,1) and (0,1,1) give 1/2, and reversing the order flips the
			// sign.
			res.det(tmp1, tmp2, tmp3).div(2.);
			return res;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}
