/*
 * Builds a conic from four evaluated point-list arguments through ConicBuilder.fromFourPoints and
 * returns it as a list. Any other input goes to storeResult and yields a blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Conic;
import de.telnetec.math.ConicBuilder;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class FourPointsFormula extends FormulaOperator {
	public FourPointsFormula(final CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		Expression paZ = evaluateArg(this.args[0]);
		Expression pbZ = evaluateArg(this.args[1]);
		Expression pcZ = evaluateArg(this.args[2]);
		Expression pdZ = evaluateArg(this.args[3]);

		Vec pa = new Vec(0.0, 0.0, 0.0);
		Vec pb = new Vec(0.0, 0.0, 0.0);
		Vec pc = new Vec(0.0, 0.0, 0.0);
		Vec pd = new Vec(0.0, 0.0, 0.0);

		// Every argument must have type code 14 and must also pass isPointList before it is
		// converted.
		if (paZ.getType() == 14 && pbZ.getType() == 14 && pcZ.getType() == 14 && pdZ.getType() == 14) {
			if (((TupleList) paZ).isPointList() && ((TupleList) pbZ).isPointList() && ((TupleList) pcZ).isPointList() && ((TupleList) pdZ).isPointList()) {
				pa.assign(((TupleList) paZ).toVec());
				// The second and third arguments are swapped, so the builder receives the points
				// in the order a, c, b, d.
				pb.assign(((TupleList) pcZ).toVec());
				pc.assign(((TupleList) pbZ).toVec());
				pd.assign(((TupleList) pdZ).toVec());
				Conic l = ConicBuilder.fromFourPoints(pa, pb, pc,pd);
				return l.toList();
			}
		}

		// Reached when any of the four arguments fails either check.
		storeResult();

		return BlankFormula.INSTANCE;
	}
}
