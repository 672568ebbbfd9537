/*
 * Converts a single evaluated argument from degrees to radians and returns it as a Complex marked
 * with kind 3.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
 * Degrees to Radians operator.
 */
public final class DegreesToRadians extends FormulaOperator {

	/**
	 * Creates new DegreesToRadians operator
	 * 
	 * @param comp
	 *            calling compiler
	 */
	public DegreesToRadians(final CindyScriptCompiler comp) {
		super(comp);
	}

	/** {@inheritDoc} */
	@Override
	public final Expression evaluate() {
		Expression blank = BlankFormula.INSTANCE;
		// A second argument, or no first argument, yields the blank result.
		if (!args[1].isNull() || args[0].isNull())
			return blank;
		Expression e;
		if ((e = evaluateArg(args[0])).count() == 2) {
			Complex result = asComplex();
			// Multiplies by π/180, so 180 becomes π and 90 becomes about 1.5708.
			result.copyFrom((Complex) e).scale(Math.PI / 180);
			result.setKind(3);
			return result;
		}
		return blank;
	}

}
