package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

/**
 * select(list, condition): the elements of the list for which the condition, evaluated with the
 * element bound to the dispatcher's shared run variable, is true.
 */
public class OpSelect extends OpApply {
	public OpSelect(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull() || argus[1].isNull()) {
			return Nada.INSTANCE;
		}
		return super.evaluate();
	}

	/** Only a boolean true selects; any other value leaves the element out. */
	@Override
	protected void collect(CEnum result, FormulaValue element, FormulaValue value) {
		if (value.getType() == BOOL && ((Bool) value).getValue())
			result.add(element);
	}
}
