/*
 * Builds a conic from eight evaluated arguments, each of which must be a point list. It converts
 * each point to a Vec, hands them to ConicBuilder.fromEightPoints, and returns the conic as a
 * list. Any other input is passed to storeResult and yields a blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Conic;
import de.telnetec.math.ConicBuilder;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class EightPointsFormula extends FormulaOperator {
	public EightPointsFormula(final CindyScriptCompiler context) {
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
		Expression pgZ = evaluateArg(this.args[6]);
		Expression phZ = evaluateArg(this.args[7]);

		// These vectors are allocated on every call, even when the type checks below fail.
		Vec pa = new Vec(0.0, 0.0, 0.0);
		Vec pb = new Vec(0.0, 0.0, 0.0);
		Vec pc = new Vec(0.0, 0.0, 0.0);
		Vec pd = new Vec(0.0, 0.0, 0.0);
		Vec pe = new Vec(0.0, 0.0, 0.0);
		Vec pf = new Vec(0.0, 0.0, 0.0);
		Vec pg = new Vec(0.0, 0.0, 0.0);
		Vec ph = new Vec(0.0, 0.0, 0.0);

		// All eight arguments must have type code 14 before any of them is cast to TupleList.
		if (paZ.getType() == 14 && pbZ.getType() == 14 && pcZ.getType() == 14 && pdZ.getType() == 14 && peZ.getType() == 14 && pfZ.getType() == 14 && pgZ.getType() == 14 && phZ.getType() == 14) {
			if (((TupleList) paZ).isPointList() && ((TupleList) pbZ).isPointList() && ((TupleList) pcZ).isPointList() && ((TupleList) pdZ).isPointList() && ((TupleList) peZ).isPointList()
					&& ((TupleList) pfZ).isPointList() && ((TupleList) pgZ).isPointList() && ((TupleList) phZ).isPointList()) {
				// The builder receives the points in the order a, e, b, f, c, g, d, h, not in
				// argument order.
				pa.assign(((TupleList) paZ).toVec());
				pb.assign(((TupleList) peZ).toVec());
				pc.assign(((TupleList) pbZ).toVec());
				pd.assign(((TupleList) pfZ).toVec());
				pe.assign(((TupleList) pcZ).toVec());
				pf.assign(((TupleList) pgZ).toVec());
				pg.assign(((TupleList) pdZ).toVec());
				ph.assign(((TupleList) phZ).toVec());
				Conic l = ConicBuilder.fromEightPoints(pa, pb, pc,pd,pe,pf,pg,ph);
				return l.toList();
			}
		}

		// Reached when any argument is not a point list.
		storeResult();

		return BlankFormula.INSTANCE;
	}
}
