/*
 * Evaluates a condition and, only when it is a true boolean, evaluates the second argument and
 * returns its value. A false condition gives the empty value, and a non-boolean condition reports
 * an error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Vec2;

/**
 * Evaluates the second argument only if the first argument is true.
 */
public class ConditionalSelectFormula extends OperatorBase {
	Vec2 vector = new Vec2();
	public ConditionalSelectFormula(CindyScriptCompiler sc) {
		super(sc);
	}
	public de.telnetec.math.Value execute() {
		if (checkAborted()) return de.telnetec.math.EmptyNode.INSTANCE;
		de.telnetec.math.Value first = args[0].execute();
		
			
		// The second argument is never evaluated when the condition is false or is not of type 1.
		if (first.getType()==1) {
			if (((de.telnetec.math.BooleanValue) first).isTrue()) {
				return args[1].execute();
			}
			else
				return de.telnetec.math.EmptyNode.INSTANCE;
		}
		else {
			reportError();
			return de.telnetec.math.EmptyNode.INSTANCE;
		}
		
	}
}
