package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

/**
 * seconds(): the seconds since the last resetclock(), with millisecond resolution. Before the
 * first resetclock() the clock counts from 1970.
 */
public class OpSeconds extends Term {
	public OpSeconds(CindyScriptCompiler csc) {
		super(csc);
	}
	public FormulaValue evaluate() {
		Variable realtime = (Variable)csc.getDispatcher().namespace.getVariable("timestamp");
		Complex c = (Complex)realtime.evaluate();

		Complex erg = createComplexVal();
		erg.assign((System.currentTimeMillis() - c.real) / 1000.0, 0);
		return erg;
	}

}
