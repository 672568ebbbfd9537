/*
 * Paints through the dispatcher at once, then pauses the calling thread for 10 ms. An interruption
 * during the pause is only printed.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpRepaint0 extends Term {
	public OpRepaint0(CindyScriptCompiler csc) {
		super(csc);
	}

	public FormulaValue evaluate() {
		csc.getDispatcher().paint();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return Nada.INSTANCE;
		
	}
}
