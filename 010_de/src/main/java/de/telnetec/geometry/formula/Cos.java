/*
 * Script function cos: combine calls setCos on f1 with the argument f2, so the result lands in f1.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptFunction(name = "cos", arity = 1)
public class Cos extends BinaryComplexFunction {
	public Cos(CindyScriptCompiler c) {
		super(c);
	}

	@Override
	void combine(Complex f1, Complex f2) {
		f1.setCos(f2);
	}
}
