/*
 * Turns a string of digits into a one-character string: the named argument "base" (default 16)
 * picks the radix, the digits are parsed as a BigInteger, and that number becomes a char code. An
 * argument with any type code other than 13 goes to storeResult and yields a blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

import java.math.BigInteger;

/**
 * Converts a number written in a given base (default 16) to the character
 * with that code.
 */
public class BaseConversion extends FormulaOperator {

	private int	base;

	public BaseConversion(final CindyScriptCompiler context) {
		super(context);

		base = 16;
	}

	@Override
	public final Expression evaluate() {
		Expression e = args[0].evaluate();

		if (e.getType() == 13) {
			// Reset on every call so that a base given in an earlier evaluation does not carry
			// over to this one.
			base = 16;
			for (int i = 0; i < this.getArgList().size(); i++) {
				ArgumentFormula argument = (ArgumentFormula) getArgList().get(i);
				String key = argument.key;
				Expression argValue;
				argValue = argument.args[0].evaluate();

				// Only a numeric value counts, and its real part is truncated, so 8.7 gives base
				// 8.
				if (key.equals("base") && argValue.getType() == 2) base = (int) ((Complex) argValue).real;
			}

			String value = ((StringValue) e).value;
			String bigStr;
			try {
				final BigInteger bigValue = new BigInteger(value, base);
				// intValue keeps the low 32 bits and the char cast keeps the low 16, so "41" gives
				// 'A', and "10041" (65601) also gives 'A'.
				bigStr = String.valueOf((char) bigValue.intValue());
			} catch (Exception ex) {
				// An invalid digit, or a radix BigInteger will not accept, gives an empty string
				// rather than an error.
				bigStr = "";
			}

			StringValue v = asNamed();
			v.value = bigStr;
			return v;
		} else
			storeResult();
		return BlankFormula.INSTANCE;
	}
}
