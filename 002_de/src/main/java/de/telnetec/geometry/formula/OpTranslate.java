/*
 * Turns a 2D vector argument into a translation that is applied to the drawing. It builds a 3x3
 * matrix and its inverse, hands both to the draw buffer's applyTransformation, and returns the
 * vector. A null argument returns Nada at once, and a non-vector returns Nada after the
 * type-mismatch report.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec2;

public class OpTranslate extends Term {
	public OpTranslate(CindyScriptCompiler csc) {
		super(csc);
	}

	/**
	 * Both matrices are instance fields and are overwritten on every evaluation.
	 */
	Mat bas= new Mat();
	Mat invbas= new Mat();
	@Override
	public FormulaValue evaluate() {
		if(argus[0].isNull()) {
			return Nada.INSTANCE;
		}
		FormulaValue arg= evaluateAndVal(argus[0]);

		if (arg.getType()==ENUM && ((CEnum)arg).isVec2()) {

			Vec2 vec= ((CEnum)arg).asVec2();

			// 3x3 complex matrices, each entry given as real and imaginary part
			bas.assign(
					1, 0, 0, 0, vec.xr, vec.xi,
					0, 0, 1, 0, -vec.yr, -vec.yi,
					0, 0, 0, 0, 1, 0);
			
			// The inverse negates the offsets. For vec=(2,3), bas moves by (2,-3) and invbas by
			// (-2,3), so their product is the identity.
			invbas.assign(
					1, 0, 0, 0, -vec.xr, -vec.xi,
					0, 0, 1, 0, vec.yr, vec.yi,
					0, 0, 0, 0, 1, 0);

			csc.getDrawbuffer().applyTransformation(bas, invbas);

			return vec;
		}

		typeMismatchIfNoNada();


		return Nada.INSTANCE;
	}
}
