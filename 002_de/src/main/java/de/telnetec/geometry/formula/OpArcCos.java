/*
 * Computes the complex arc cosine of the argument through OpCFunct.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class OpArcCos extends OpCFunct {
	public OpArcCos(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	void fun(Complex res, Complex arg) {
		res.arccos(arg);
	}
}
