/*
 * Writes System.currentTimeMillis() into the real part of the value held by the namespace entry
 * "timestamp". It changes that Complex object in place rather than assigning a new value, and it
 * returns the blank formula.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;

/**
 * stores the current time in milliseconds in the variable "timestamp"
 */
public class SetTimestamp extends FormulaOperator {

	public SetTimestamp(CindyScriptCompiler context) {
		super(context);
	
	}

	public final de.telnetec.math.Expression evaluate() {
		Variable v = (Variable) context.getPorts().namespace.getVariableValue("timestamp");
		((Complex)v.evaluate()).re = System.currentTimeMillis();
		
		return BlankFormula.INSTANCE;
		
	}
	
}
