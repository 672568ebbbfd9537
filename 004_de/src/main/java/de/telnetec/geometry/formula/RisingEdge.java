/*
 * Fires its second argument once each time a boolean condition changes from false to true, keeping
 * the last seen condition in a field between evaluations.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

public class RisingEdge extends FormulaOperator {
	private boolean	previous;

	public RisingEdge(final CindyScriptCompiler context) {
		super(context);
		new Vec2();
		previous = true; // effectively prevents the first evaluation from
		// running the rise action
	}

	@Override
	public final Expression evaluate() {
		// An aborted run clears the stored state, so that a true condition on the next evaluation
		// counts as a rise.
		if (isAborted()) {
			previous = false;
			return BlankFormula.INSTANCE;
		}

		Expression z = args[0].evaluate();
		BoolValue b;
		if (z.getType() == 1) {
			b = (BoolValue) z;
			boolean current = b.booleanValue();
			// The action is evaluated only on this transition; a condition that stays true returns
			// a blank.
			if (current == true && previous == false) {
				Expression var = args[1].evaluate();
				previous = current;
				return var;
			}

			previous = current;
			return BlankFormula.INSTANCE;
		}

		// A non-boolean condition leaves the previous state unchanged.
		storeResult();

		return BlankFormula.INSTANCE;
	}
}
