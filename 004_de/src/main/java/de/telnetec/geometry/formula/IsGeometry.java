/*
 * True when the value has count 11 and is a CurveElement. If either test fails the result is
 * false; the fixed flag is not consulted.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.CurveElement;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public class IsGeometry extends AbstractAssignFormula {

	public IsGeometry(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	final void applyValue(BoolValue result, Expression v) {
		if (v.count() != 11
				|| !(v instanceof CurveElement)) {
			result.value = false;
		} else {
			result.value = true;
		}
	}
}
