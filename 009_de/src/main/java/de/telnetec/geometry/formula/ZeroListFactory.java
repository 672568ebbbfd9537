/*
 * Reads a count from a complex argument and returns a new list holding that many complex zeros;
 * non-complex input reports an error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Term;
import de.telnetec.math.Value;

/**
 * Creates a list full of zeros.
 */
public class ZeroListFactory extends OperatorBase {

	public ZeroListFactory(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {

		Term eval = args[0].evaluate();
		if (eval.typeCode() == 2) {
			ComplexMatrix list = newList();
			int start = 1;
			// The double is truncated to int, so 3.9 gives three zeros; counts below 1 return the
			// empty node instead of an empty list.
			int range = (int) ((Complex) eval).toDouble();
			if (range < start)
				return EmptyNode.INSTANCE;

			for (int i = start; i <= range; i++)
				list.add(new Complex(0d));

			return list;

		} else
			reportError();
		return EmptyNode.INSTANCE;
	}

}
