/*
 * Supplies BooleanOperator's combining step: true only when both values are true, and both
 * operands are already evaluated when it runs.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BoolValue;

public class LogicalAndOperator extends BooleanOperator {
	public LogicalAndOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	boolean combine(BoolValue a, BoolValue b) {
		return a.isTrue() & b.isTrue();
	}

}
