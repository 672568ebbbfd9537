package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

/**
 * Returns a random real number with Gaussian distribution.
 */
public class RandomGaussianFormula extends OperatorBase {

	public RandomGaussianFormula(CindyScriptCompiler sc) {
		super(sc);
	}

	public de.telnetec.math.Value execute() {
		// Returns a new complex value on every call, with the sample in the real part and zero
		// imaginary part.
		Complex val=newComplex();
		double d = Comparisons.random.nextGaussian();
		val.assign(d, 0.0);
		return val;
	}

}
