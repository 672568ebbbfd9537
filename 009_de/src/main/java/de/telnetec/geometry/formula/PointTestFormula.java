/*
 * Flag test that is true exactly when the evaluated argument has type code 11, the code other
 * formulas cast to PGElement.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BooleanValue;
import de.telnetec.math.Value;

public class PointTestFormula extends FlaggedFormula {

	public PointTestFormula(CindyScriptCompiler c) {
		super(c);
	}

	void updateFlag(BooleanValue res, Value val) {
		if (val.typeCode() == 11) {
			res.value = true;
		} else {
			res.value = false;
		}
	}

}
