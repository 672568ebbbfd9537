/*
 * Builds a list of rows, each a list of complex zeros, sized by two numeric arguments whose real
 * parts are truncated to int. Non-numeric arguments give Nada after the type-mismatch report.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

/**
 * @example
 *  zeromatrix(4,3) => ((0,0,0),(0,0,0),(0,0,0),(0,0,0))
 */
public class OpZeroMatrix extends Term {

	public OpZeroMatrix(CindyScriptCompiler csc) {
		super(csc);
	}
	@Override
	public FormulaValue evaluate() {
		FormulaValue a1= argus[0].evaluate();
		FormulaValue a2= argus[1].evaluate();
		
		if (a1.getType() == COMPLEX && a2.getType() == COMPLEX) {
			CEnum vVal=  createListVal();
			
			int end1= (int)((Complex)a1).real();
			int end2= (int)((Complex)a2).real();
			
			// Either size below 1 returns Nada without a mismatch report. For example, 2.9 becomes
			// 2, while 0.5 becomes 0 and gives Nada.
			if(end1<1 || end2<1) return Nada.INSTANCE;
		
			// The first argument sets the number of rows and the second the entries per row, so
			// (4,3) gives four rows of three.
			for (int i=1;i<=end1;i++){
				CEnum vValR= createListVal();
				for (int j=1;j<=end2;j++) {
					vValR.add(new Complex(0.0));
				}
				vVal.add(vValR);
			}
			return vVal;
			
		} else {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
	}
}
