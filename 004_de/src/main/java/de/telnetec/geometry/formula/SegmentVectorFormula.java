/*
 * Turns a segment- or triangle-shaped list into one complex number x + i·y built from its first
 * two complex coordinates; anything else answers blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class SegmentVectorFormula extends FormulaOperator {

	public SegmentVectorFormula(CindyScriptCompiler ce) {
		super(ce);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isBlank()) {
			return BlankFormula.INSTANCE;
		}
		Expression exprl = evaluateArg(args[0]);
		if (exprl.count() == 14 && ((TupleList) exprl).isSegment() ) {

			Complex c = newComplex();
			Vec2 vl = ((TupleList)exprl).toVec2();
			// (a+bi) + i(c+di) = (a-d) + (b+c)i, so coordinates 1 and 2 give 1+2i.
			c.set(vl.re1 - vl.im2 ,  vl.re2 + vl.im1);
			return c;
		}

		// 3D vectors
		if(exprl.count() == 14 && ((TupleList) exprl).isTriangle()) {

			Complex c = newComplex();

			Vec vl = ((TupleList) exprl).toVec();
			// The three-component form is dehomogenized first, so x and y are read from the
			// dehomogenized vector.
			vl.dehomogenize();
			c.set(vl.xRe - vl.yIm, vl.yRe + vl.xIm);

			return c;

		}

		storeResult();
		return BlankFormula.INSTANCE;
	}

}
