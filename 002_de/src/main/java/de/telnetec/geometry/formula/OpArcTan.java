/*
 * Computes the complex arc tangent of the argument through OpCFunct.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class OpArcTan extends OpCFunct {
	public OpArcTan(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	void fun(Complex res, Complex arg) {
		res.arctan(arg);
	}
}
