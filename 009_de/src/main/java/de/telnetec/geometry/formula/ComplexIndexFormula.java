/*
 * Evaluates the first argument as a list and the second as a number, then returns the list column
 * at the number's real part. A wrong type reports an error and gives the empty node.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathObject;
import de.telnetec.math.Value;

public class ComplexIndexFormula extends OperatorBase {

	
	public ComplexIndexFormula(CindyScriptCompiler c) {
		super(c);
	}


	public Value execute() {

		MathObject list = args[0].execute().asCindyList();
		MathObject i = args[1].execute();

		if (list.typeCode() != 14 ||
			i.typeCode() != 2) {
			reportError();
			return EmptyNode.INSTANCE;
		}

		// The cast truncates toward zero, so 2.9 selects column 2 and -0.5 selects column 0.
		int ii = (int)((Complex)i).re;
		return ((ComplexMatrix)list).getColumn(ii);
	}

}
