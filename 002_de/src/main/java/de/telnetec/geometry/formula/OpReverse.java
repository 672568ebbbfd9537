/*
 * Returns a new list with the elements of the argument, after asEnum conversion, in reverse order.
 * Non-lists give Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpReverse extends Term {
	public OpReverse(CindyScriptCompiler csc) {
		super(csc);
	}
	public FormulaValue evaluate() {
		FormulaValue val = argus[0].evaluate().asEnum(); 
		if(val.getType() == ENUM){
			CEnum vVal = createListVal();
			CEnum enumeration = (CEnum) val;
			for(int i= enumeration.size()-1; i>=0; i--){
				// On interrupt, the partly filled list, holding only the last elements, is
				// returned.
				if(testForInterruptAndShowMessage()){
					break;
				}
				FormulaValue el1 = enumeration.get(i);
				vVal.add(el1);
			}
			
			return vVal;
		} else {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
	}
}
