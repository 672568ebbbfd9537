/*
 * True only for a count-11 value that is also a CurveElement with its fixed flag set. A count-11
 * value of another class gives false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.CurveElement;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public class IsFixed extends AbstractAssignFormula {

	public IsFixed(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	final void applyValue(BoolValue result, Expression v) {
		if (v.count() == 11
				&& v instanceof CurveElement && ((CurveElement) v).fixed) {
			result.value = true;
		} else {
			result.value = false;
		}
	}
}
