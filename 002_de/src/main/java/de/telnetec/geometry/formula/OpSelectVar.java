package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;

/**
 * Like OpSelect, but the loop variable is the second operand and the condition is the third.
 */
public class OpSelectVar extends OpApplyVar {
	public OpSelectVar(CindyScriptCompiler csc) {
		super(csc);
	}

	/** Only a boolean true selects; any other value leaves the element out. */
	@Override
	protected void collect(CEnum result, FormulaValue element, FormulaValue value) {
		if (value.getType() == BOOL && ((Bool) value).getValue())
			result.add(element);
	}
}
