/*
 * Multiplies two script arguments with MatrixAlgorithm.multiply when each evaluates to type 14 or
 * type 2; any other mix reports an error and yields the empty value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathNode;
import de.telnetec.math.MatrixAlgorithm;
import de.telnetec.math.Value;

public class BinaryComplexOperator extends Formula {
	public BinaryComplexOperator(CindyScriptCompiler compiler) {
		super(compiler);    
    }

	public Value execute() {
		// An empty argument short-cuts to the empty value without evaluating either argument or
		// reporting an error.
		if (args[0].isEmpty() || args[1].isEmpty())
			return EmptyNode.INSTANCE;
		MathNode a = evaluate(args[0]);
		MathNode b = evaluate(args[1]);
		if ((a.getType() == 14 || a.getType() == 2)
				&& (b.getType() == 14 || b.getType() == 2)) {
			return (Value) MatrixAlgorithm.multiply(a, b);
		} else {
			reportError();
			return EmptyNode.INSTANCE;
		}
	}
}
