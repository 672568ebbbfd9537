/*
 * Exclusive or: comp returns true when exactly one operand is true.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;

public class OpXor extends OpBool {

	
	public OpXor(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	boolean comp(Bool left, Bool right) {
		return left.getValue()!= right.getValue();
	}

}
