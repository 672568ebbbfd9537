/*
 * Sets the flag true only for a value with type code 11 that is a Circle with euclideanModel set;
 * everything else gives false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.Circle;
import de.telnetec.math.BooleanValue;
import de.telnetec.math.Value;

public class SelectedFlagPredicate extends FlaggedFormula {

	public SelectedFlagPredicate(CindyScriptCompiler compiler) {
		super(compiler);
	}

	void updateFlag(BooleanValue rv, Value real) {
		if (real.typeCode() == 11
				&& real instanceof Circle && ((Circle) real).euclideanModel) {
			rv.value = true;
		} else {
			rv.value = false;
		}
	}

}
