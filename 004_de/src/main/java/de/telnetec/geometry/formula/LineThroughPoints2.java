/*
 * Builds the conic through two evaluated point-list arguments with ConicBuilder.fromEndpoints and
 * returns it as a list. Any other input goes to storeResult and yields a blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Conic;
import de.telnetec.math.ConicBuilder;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class LineThroughPoints2 extends FormulaOperator {
	public LineThroughPoints2(final CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		Expression paZ = evaluateArg(this.args[0]);
		Expression pbZ = evaluateArg(this.args[1]);

		Vec pa = new Vec(0.0, 0.0, 0.0);
		Vec pb = new Vec(0.0, 0.0, 0.0);
		// Both arguments must have type code 14, and both must pass isPointList, before casting.
		if (paZ.getType() == 14 && pbZ.getType() == 14)
		    if ( ((TupleList)paZ).isPointList() && ((TupleList)pbZ).isPointList() ) {
				pa.assign(((TupleList) paZ).toVec());
				pb.assign(((TupleList) pbZ).toVec());
				// The points are passed in argument order.
				Conic l = ConicBuilder.fromEndpoints(pa, pb);
				return l.toList();
			}

		// Reached when either argument is not a point list.
		storeResult();

		return BlankFormula.INSTANCE;
	}
}
