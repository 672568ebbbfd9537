/*
 * Turns one argument into a normalized Complex. A type 2 argument starts from its abs() value, a
 * type 14 list from the sum of its real parts, and anything else reports an error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathNode;
import de.telnetec.math.Value;

public class ComplexNormalizeOperator extends Formula {
	public ComplexNormalizeOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {
		MathNode a = evaluate(args[0]);
		if (a.getType() == 2) {
			Complex result = newComplex();
			result.set(((Complex)a).abs());
			result.normalize();
			return result;
		}
		if (a.getType() == 14) {
			Complex result = newComplex();
			ComplexMatrix vec = (ComplexMatrix)a;
			result.set(vec.sumRealParts());
			result.normalize();
			return result;
		}
		
		// Reached only for argument types other than 2 and 14.
		reportError();
		return EmptyNode.INSTANCE;
	}
}
