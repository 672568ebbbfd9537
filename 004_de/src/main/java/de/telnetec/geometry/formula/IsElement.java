/*
 * Writes true into the supplied BoolValue when the value has count 11, the count other operators
 * here cast to PGElement, and false otherwise.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public class IsElement extends AbstractAssignFormula {

	public IsElement(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	final void applyValue(BoolValue result, Expression v) {

		if (v.count() != 11) {
			result.value = false;
		} else {
			result.value = true;
		}
	}
}
