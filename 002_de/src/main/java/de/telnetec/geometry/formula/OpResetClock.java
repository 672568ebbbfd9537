/*
 * Writes the current system time in milliseconds into the real part of the value obtained by
 * evaluating the "timestamp" namespace variable. Returns Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpResetClock extends Term {
	public OpResetClock(CindyScriptCompiler csc) {
		super(csc);
	}
	public FormulaValue evaluate() {
		Variable realtime = (Variable)csc.getDispatcher().namespace.getVariable("timestamp");
		Complex c = (Complex)realtime.evaluate();
		
		c.real = System.currentTimeMillis();
		return Nada.INSTANCE;
	}

}
