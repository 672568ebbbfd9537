/*
 * Prints a warning when a count-1 condition is false and returns the message value; a true
 * condition, or one of any other count, answers blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

public class WarningFormula extends FormulaOperator {

	public WarningFormula(CindyScriptCompiler ce) {
		super(ce);
		new Vec2();
	}

	@Override
	public final Expression evaluate() {
		Expression expr = args[0].evaluate();
		if (expr.count() == 1) {
			if( !((BoolValue) expr).booleanValue()  ) {

				// The message argument is evaluated only when the condition is false, and it is
				// rendered with the environment's format.
				Expression evaluatedArg2 = args[1].evaluate();
				context.getKernel().printMessage("WARNING: " + evaluatedArg2.toText(context.getEnvironment().format));
				return evaluatedArg2;
			}
		}
		storeResult();
		return BlankFormula.INSTANCE;
	}

}
