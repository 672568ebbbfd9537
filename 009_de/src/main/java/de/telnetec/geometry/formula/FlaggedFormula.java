/*
 * Template for boolean tests. execute returns false for an undefined argument or an undefined
 * value. Otherwise the subclass's updateFlag sets the result from the evaluated value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BooleanValue;
import de.telnetec.math.Value;

public abstract class FlaggedFormula extends OperatorBase {

	protected FlaggedFormula(CindyScriptCompiler c) {
		super(c);
	}

	public Value execute() {

		BooleanValue res = newDouble();
		res.value = false;
		if (args[0].isUndefined()) {
			return res;
		}
		Value val = args[0].execute();
		if (!val.isUndefined()) {
			updateFlag(res, val);
		} 
		return res;
	}

	/**
	 * Called only with a defined value, with res already false.
	 */
	abstract void updateFlag(BooleanValue res, Value val);
	
}
