/*
 * Paints through the dispatcher, then pauses for a time in milliseconds taken from the argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpRepaint1 extends Term {
	public OpRepaint1(CindyScriptCompiler csc) {
		super(csc);
	}

	public FormulaValue evaluate() {
		csc.getDispatcher().paint();
		// The argument is evaluated after painting. A non-number keeps the 10 ms default.
		FormulaValue val = argus[0].evaluate();
		int wait = 10;
		if(val.getType() == COMPLEX){
			Complex c =  ((Complex)val);
			// The real part is truncated to an int. A negative result is clamped to zero by
			// Math.max below.
			wait = (int)c.real;
		}
		try {
			Thread.sleep(Math.max(0, wait));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return Nada.INSTANCE;		
	}
}
