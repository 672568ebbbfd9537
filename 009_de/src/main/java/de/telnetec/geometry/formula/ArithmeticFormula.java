/*
 * Binary formula node whose combine step passes both operand values to Arithmetic.apply and
 * returns its result unchanged; setVisible does nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Arithmetic;
import de.telnetec.math.MathObject;

public class ArithmeticFormula extends BinaryFormula {
	
	
	public ArithmeticFormula(CindyScriptCompiler c) {
		super(c);
	}

	protected MathObject combine(MathObject a, MathObject b) {
		return Arithmetic.apply(a,b);
	}

	public void setVisible(boolean visible) {}


}
