/*
 * Refreshes the ports, then blocks the calling thread for a fixed 10 milliseconds; an interruption
 * is printed and does not stop the operation.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;

public class SleepShort extends FormulaOperator {

	public SleepShort(CindyScriptCompiler context) {
		super(context);
	}


	public final de.telnetec.math.Expression evaluate() {
		
			

		context.getPorts().refresh();
		try {
			 Thread.sleep(10);
		} catch (InterruptedException e) {
		
			e.printStackTrace();
		}
		return BlankFormula.INSTANCE;
	}

}
