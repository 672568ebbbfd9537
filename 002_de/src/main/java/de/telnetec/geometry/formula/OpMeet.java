/*
 * Computes the meet of two geometric arguments by cross-multiplying their homogeneous 3-vectors
 * and returning the product as a CEnum marked as a point; any null or unconvertible argument
 * yields Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

public class OpMeet extends Term {

	public OpMeet(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {
		// the meet of two homogeneous vectors is their cross product
		if (argus[0].isNull())
			return Nada.INSTANCE;
		if (argus[1].isNull())
			return Nada.INSTANCE;
		FormulaValue v1 = homogval(argus[0]);
		FormulaValue v2 = homogval(argus[1]);
		if (v1.isNull() || v2.isNull()) {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
		Vec a = ((CEnum) v1).asVec3();
		Vec b = ((CEnum) v2).asVec3();
		// A value that converts but yields no 3-vector returns Nada without a type-mismatch
		// report.
		if (a == null || b == null)
			return Nada.INSTANCE;
		vVal.cross(a, b);
		CEnum out = vVal.asEnum();
		out.usage = CEnum.POINT;
		return out;
	}

	/**
	 * Scratch vector that receives the cross product on each call.
	 */
	Vec vVal = new Vec(0.0, 0.0, 0.0);
}
