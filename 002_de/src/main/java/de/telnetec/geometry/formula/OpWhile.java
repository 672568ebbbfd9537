package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

/** 
 *  usage: while(trigger, term)<br>
 *         evaluates trigger 
 *         if the truth value of trigger is true and no interrupt, evaluate term and trigger again 
 *         otherwise finish
 *         
 *  returns the last value in case of termination (or nada if there was none)
 */
public class OpWhile extends Term {

	public OpWhile(CindyScriptCompiler csc) {
		super(csc);
	}
	
	
	@Override
	public FormulaValue evaluate() {
		FormulaValue trigger= argus[0].evaluate();
		FormulaValue res= Nada.INSTANCE; 
		// The trigger is re-evaluated after every body run and an interrupt stops the loop; a
		// trigger false at the start returns Nada without running the body.
		while(trigger.isTrue() && !testForInterruptAndShowMessage()) {
			res= argus[1].evaluate();
			trigger= argus[0].evaluate();
		}
		return res;
	}
}
