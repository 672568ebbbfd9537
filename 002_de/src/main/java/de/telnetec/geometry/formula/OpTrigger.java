/*
 * Fires its second argument only on a rising edge of the boolean first argument, that is, when it
 * was false at the previous evaluation and is true now. The previous state lives in oldval.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec2;

public class OpTrigger extends Term {

	public OpTrigger(CindyScriptCompiler csc) {
		super(csc);
	}

	Vec2 tmp= new Vec2();
	/**
	 * Because oldval starts true, a condition that is already true on the first evaluation does
	 * not fire.
	 */
	boolean oldval= true;
	
	@Override
	public FormulaValue evaluate() {
		if(testForInterruptAndShowMessage()) {
			// An interrupt resets the state to false, so the next true condition fires.
			oldval= false;
			return Nada.INSTANCE;
		}
		
		FormulaValue a1= (argus[0].evaluate());


		if(a1.getType() == BOOL) {
			boolean newval= ((Bool)a1).getValue();
			if(newval && !oldval) {
				FormulaValue res=  argus[1].evaluate();
				oldval= newval;
				return res;
			} else {
				oldval= newval;
				return Nada.INSTANCE;
			}
		}

		typeMismatchIfNoNada();

		return Nada.INSTANCE;
	}
}
