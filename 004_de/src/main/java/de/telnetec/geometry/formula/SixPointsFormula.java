/*
 * Builds a conic from six evaluated point-list arguments with ConicBuilder.fromSixPoints and
 * returns it as a list. Any other input goes to storeResult and yields a blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Conic;
import de.telnetec.math.ConicBuilder;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class SixPointsFormula extends FormulaOperator {
	public SixPointsFormula(final CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		Expression paZ = evaluateArg(this.args[0]);
		Expression pbZ = evaluateArg(this.args[1]);
		Expression pcZ = evaluateArg(this.args[2]);
		Expression pdZ = evaluateArg(this.args[3]);
		Expression peZ = evaluateArg(this.args[4]);
		Expression pfZ = evaluateArg(this.args[5]);

		// These vectors are created on every call and are filled only when all six checks pass.
		Vec pa = new Vec(0.0, 0.0, 0.0);
		Vec pb = new Vec(0.0, 0.0, 0.0);
		Vec pc = new Vec(0.0, 0.0, 0.0);
		Vec pd = new Vec(0.0, 0.0, 0.0);
		Vec pe = new Vec(0.0, 0.0, 0.0);
		Vec pf = new Vec(0.0, 0.0, 0.0);

		// Every argument needs type code 14 before it can be cast, and it must also pass
		// isPointList.
		if (paZ.getType() == 14 && pbZ.getType() == 14 && pcZ.getType() == 14 && pdZ.getType() == 14 && peZ.getType() == 14 && pfZ.getType() == 14) {
			if (((TupleList) paZ).isPointList() && ((TupleList) pbZ).isPointList() && ((TupleList) pcZ).isPointList() && ((TupleList) pdZ).isPointList() && ((TupleList) peZ).isPointList()
					&& ((TupleList) pfZ).isPointList()) {
				pa.assign(((TupleList) paZ).toVec());
				// The builder receives the points in the order a, d, b, e, c, f, so the first
				// three and the last three arguments interleave.
				pb.assign(((TupleList) pdZ).toVec());
				pc.assign(((TupleList) pbZ).toVec());
				pd.assign(((TupleList) peZ).toVec());
				pe.assign(((TupleList) pcZ).toVec());
				pf.assign(((TupleList) pfZ).toVec());
				Conic l = ConicBuilder.fromSixPoints(pa, pb, pc,pd,pe,pf);
				return l.toList();
			}
		}

		// Reached when any of the six arguments is not a point list.
		storeResult();

		return BlankFormula.INSTANCE;
	}
}
