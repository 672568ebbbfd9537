/*
 * Tests whether the argument evaluates to a list (type code 14). The result is true for any list
 * and false for any other value. An undefined argument gives the empty node.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BooleanValue;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathObject;
import de.telnetec.math.Value;

public class ClosedFlagFormula extends OperatorBase {

	public ClosedFlagFormula(CindyScriptCompiler c) {
		super(c);
	}

	public Value execute() {

		if (args[0].isUndefined()) return EmptyNode.INSTANCE;

		MathObject e0 = args[0].execute();
		
		
		BooleanValue result =  newDouble();
		if (e0.typeCode() == 14) {
			result.setValue(true);
			return result;
		}
		result.setValue(false);		
		return result;
		
		
	}
	
}
