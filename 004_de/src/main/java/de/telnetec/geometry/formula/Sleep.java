/*
 * Refreshes the ports, then blocks the calling thread for the evaluated number of milliseconds. A
 * non-numeric argument keeps the default of 10.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
 * sleeps for the given number of milliseconds, 10 by default
 */
public class Sleep extends FormulaOperator {

	public Sleep(CindyScriptCompiler context) {
		super(context);
	
	}

	public final de.telnetec.math.Expression evaluate() {

		context.getPorts().refresh();
	
		
			Expression ev0;
			ev0 = args[0].evaluate();
			int v = 10;
			if (ev0.type() == 2) {
				Complex x=(Complex)ev0;
				// Only the real part is used, truncated toward zero, so 12.9 sleeps 12 ms.
				v = (int) x.re;
			}
			
		
			try {
				 // A negative value is clamped to 0, since Thread.sleep rejects negative times.
				 Thread.sleep(Math.max(0, v));
			} catch (InterruptedException e) {
			
				// An interruption is printed and the operation still returns normally.
				e.printStackTrace();
			}
	
		return BlankFormula.INSTANCE;
	}
}
