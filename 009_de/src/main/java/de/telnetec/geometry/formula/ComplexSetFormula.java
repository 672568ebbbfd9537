/*
 * Complex binary step that overwrites the target value with the source value via assign.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class ComplexSetFormula extends ComplexBinaryFormula {
	
	public ComplexSetFormula(CindyScriptCompiler c) {
		super(c);
	}

	void combine(Complex t, Complex s) {
		t.assign(s);
	}

}
