/*
 * Raises one complex number to another complex number. A zero base is handled first, and whole
 * real exponents use repeated multiplication. Any other exponent goes through exp(t2 · ln t1).
 * Operands that are not both complex report an error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Term;
import de.telnetec.math.Value;

public class ComplexPower extends OperatorBase {

	public ComplexPower(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {
		Term t1 = evaluate(args[0]);
		Term t2 = evaluate(args[1]);
		if (t1.typeCode() == 2
				&& t2.typeCode() == 2) {
			Complex result = newComplex();

			// 0^0 is set to 1; a zero base with any other exponent returns result as newComplex
			// supplied it.
			if (((Complex) t1).isZero()) {
				if (((Complex) t2).isZero()) {
					result.set(1.0);
				}
				return result;
			}

			Complex t2c = (Complex) t2;

			// The exponent counts as an integer only when its real part is whole and its imaginary
			// part is zero: 3+0i qualifies, but 2.5 and 3+1i do not.
			if (t2c.imag == 0.0 && Math.round(t2c.real) == t2c.real) {
				if (t2c.real == 0.0) {
					result.set(1.0);
					return result;
				}
				int absVal = Math.abs((int) t2c.real);

				result.assign((Complex) t1);

				// result already holds t1, so the loop runs absVal-1 times; for exponent -3 it
				// builds t1³, which the inversion below turns into t1⁻³.
				for (int i = 1; i < absVal; i++)
					result.multiply((Complex) t1);

				if (t2c.real < 0.0)
					result.invert();

				return result;
			}

			result.ln((Complex) t1);
			result.multiply((Complex) t2);
			result.exp(result);
			return result;
		} else
			reportError();
		return EmptyNode.INSTANCE;
	}

}
