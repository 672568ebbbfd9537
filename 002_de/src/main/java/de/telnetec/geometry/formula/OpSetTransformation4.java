package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.TransformationHelper;
import de.telnetec.math.Vec;

/**
 * setbasis(a, b, c, d): the projective basis in which a, b, c and d are (0,0), (1,0), (1,1)
 * and (0,1).
 */
public class OpSetTransformation4 extends OpSetTransformation {
	public OpSetTransformation4(CindyScriptCompiler csc) {
		super(csc);
	}

	public FormulaValue evaluate() {
		Vec[] p = points(4);
		if (p == null) {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
		return setBasis(TransformationHelper.basis(p[0], p[1], p[2], p[3]));
	}
}
