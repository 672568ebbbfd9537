/*
 * Conjugates a complex number, or a matrix value through its conjugate method. Any other type
 * reports an error and yields the empty node.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

public class ComplexConjugate extends OperatorBase {

	public ComplexConjugate(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {
		if (args[0].isUndefined())
			return EmptyNode.INSTANCE;
		Value value = evaluate(args[0]);
		if (value.typeCode() == 2) {
			Complex result = newComplex();
			// Only the imaginary part changes sign, so 3+4i becomes 3-4i.
			result.set(((Complex) value).real, -((Complex) value).imag);
			return result;
		}
		if (value.typeCode() == 14) {
			// conjugate() is applied to the value returned by copy(), not to the evaluated
			// argument itself.
			ComplexMatrix result = (ComplexMatrix) value.copy();
			result.conjugate();
			return result;
		}
		reportError();
		return EmptyNode.INSTANCE;
	}

}
