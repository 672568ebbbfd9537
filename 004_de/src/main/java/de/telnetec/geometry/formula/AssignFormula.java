/*
 * Evaluates the right operand once and stores it into the left operand, choosing the store call by
 * the target's runtime type.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

final public class AssignFormula extends FormulaOperator {

	private Expression value;

	public AssignFormula(CindyScriptCompiler ce) {
		super(ce);
	}

	@Override
	final public Expression evaluate() {
		if (args[0].isBlank() || args[1].isBlank()) {
			return BlankFormula.INSTANCE;
		}
		value = args[1].evaluate();
		// A target of none of the four kinds is left untouched, but the evaluated value is still
		// returned.
		if (args[0] instanceof Variable) {
			((Variable) args[0]).assign(value);
		} else if (args[0] instanceof AssignableRef) {
			((AssignableRef) args[0]).assign(value);
		} else if (args[0] instanceof ElementAccess) {
			((ElementAccess) args[0]).assignElement(value);
		} else if (args[0] instanceof MapVariable) {
			((MapVariable) args[0]).store(value);
		}
		// A null value is answered as blank.
		return value != null ? value : BlankFormula.INSTANCE;

	}

}
