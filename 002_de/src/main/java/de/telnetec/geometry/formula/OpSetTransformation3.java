package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.TransformationHelper;
import de.telnetec.math.Vec;

/**
 * setbasis(a, b, d): the affine basis in which a, b and d are (0,0), (1,0) and (0,1).
 */
public class OpSetTransformation3 extends OpSetTransformation {
	public OpSetTransformation3(CindyScriptCompiler csc) {
		super(csc);
	}

	public FormulaValue evaluate() {
		Vec[] p = points(3);
		if (p == null) {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
		return setBasis(TransformationHelper.basis(p[0], p[1], p[2]));
	}
}
