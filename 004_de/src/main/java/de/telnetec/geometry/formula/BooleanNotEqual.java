/*
 * Boolean operator that is true exactly when its two operands differ, acting as exclusive-or.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BoolValue;

/**
 * Checks two booleans for inequality.
 */
public class BooleanNotEqual extends  AbstractBooleanOp {

	public BooleanNotEqual(final CindyScriptCompiler context) {
		super(context);
	}

	@Override
	final boolean compare(BoolValue b1, BoolValue b2) {


		// For example, true and false give true, while true and true give false.
		if (b1.booleanValue() != b2.booleanValue()) return true;
		else return false;
	}
	
}
