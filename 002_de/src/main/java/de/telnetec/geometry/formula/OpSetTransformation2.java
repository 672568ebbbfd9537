package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.TransformationHelper;
import de.telnetec.math.Vec;

/**
 * setbasis(a, b): the basis with origin a in which b is (1,0), turned by 90 degrees for (0,1).
 */
public class OpSetTransformation2 extends OpSetTransformation {
	public OpSetTransformation2(CindyScriptCompiler csc) {
		super(csc);
	}

	public FormulaValue evaluate() {
		Vec[] p = points(2);
		if (p == null) {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
		return setBasis(TransformationHelper.basis(p[0], p[1]));
	}
}
