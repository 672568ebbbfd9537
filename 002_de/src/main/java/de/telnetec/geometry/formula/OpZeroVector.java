/*
 * Returns a list of complex zeros whose length is the real part of the argument, truncated to int.
 * A non-numeric argument gives Nada after the type-mismatch report.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

/**
 * @example
 *  zerovector(4) => (0,0,0,0)
 * @exampleEnd
 * 
 * @see zeromatrix
 */
public class OpZeroVector extends Term {

	public OpZeroVector(CindyScriptCompiler csc) {
		super(csc);
	}
	@Override
	public FormulaValue evaluate() {
		FormulaValue arg= argus[0].evaluate();
		
		if (arg.getType()==COMPLEX) {
			CEnum vVal=  createListVal();
			
			int start= 1;
			int end= (int)((Complex)arg).real();
			
			// A length below 1 returns Nada without a report; for example, zerovector(0.7)
			// truncates to 0.
			if(end<start) return Nada.INSTANCE;
		
			for (int i=start;i<=end;i++){
				vVal.add(new Complex(0.0));
			}
			return vVal;
		} else {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
	}
}
