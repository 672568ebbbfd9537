/*
 * Returns half the determinant formed from three point lists after dehomogenizing each; any other
 * input answers blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class ThreePointFormula extends FormulaOperator {

	/**
	 * Scratch vectors reused by every evaluate call, so each call overwrites the previous call's
	 * points.
	 */
	private Vec edgeA, edgeB, edgeC;

	public ThreePointFormula(CindyScriptCompiler ce) {
		super(ce);
		edgeA = new Vec(0,0,0);
		edgeB = new Vec(0,0,0);
		edgeC = new Vec(0,0,0);
	}

	@Override
	public final Expression evaluate() {
		Expression a = evaluateArg(args[0]);
		Expression b = evaluateArg(args[1]);
		Expression c = evaluateArg(args[2]);
		if (a.count() == 14 && b.count() == 14 && c.count() == 14
				&& ((TupleList) a).isPointList() && ((TupleList) b).isPointList() && ((TupleList) c).isPointList()) {
			Complex res = newComplex();

			edgeA.assign((TupleList) a).dehomogenize();
			edgeB.assign((TupleList) b).dehomogenize();
			edgeC.assign((TupleList) c).dehomogenize();

			// The determinant set on res from the three dehomogenized vectors is divided by 2
			// before res is returned.
			res.setDeterminant(edgeA, edgeB, edgeC).divide(2.0);

			return res;
		}
		storeResult();
		return BlankFormula.INSTANCE;
	}

}
