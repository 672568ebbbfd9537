/*
 * Computes the complex arc sine of the argument through OpCFunct.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class OpArcSin extends OpCFunct {
	public OpArcSin(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	void fun(Complex res, Complex arg) {
		res.arcsin(arg);
	}
}
