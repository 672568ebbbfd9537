/*
 * True for a count-11 value whose PGElement visible flag is set. Short-circuit evaluation keeps
 * the cast from running on any other value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public class IsVisibleElement extends AbstractAssignFormula {

	public IsVisibleElement(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	final void applyValue(BoolValue result, Expression v) {
		result.value = v.count() == 11
				&& ((PGElement) v).visible;
	}
}
