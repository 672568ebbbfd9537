/*
 * Returns the copy produced by copy() of a pair or triple list, with its flags field set to 1. Any
 * other argument reports an error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;

public class SetFlagOperator extends Formula {
	public SetFlagOperator(CindyScriptCompiler c) {
		super(c);
	}

	Vec vector = new Vec();

	public Value execute() {
		Value v = args[0].execute();
		if (!(v.getType() == 14 && (((ComplexMatrix) v).isTriple() || ((ComplexMatrix) v)
				.isPair()))) {
			reportError();
			return EmptyNode.INSTANCE;
		}
		ComplexMatrix r = (ComplexMatrix) v.copy();
		// Only the copy's flags field is written here; the argument is not written to in this
		// method.
		r.flags = 1;
		return r;
	}

}
