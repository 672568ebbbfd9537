/*
 * Builds the list of every pair [a_i, a_j] with i < j from a list argument, in index order. For
 * example, [a,b,c] gives [[a,b],[a,c],[b,c]], and a list with fewer than two elements gives an
 * empty list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpPairs extends Term {

	public OpPairs(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		FormulaValue value = argus[0].evaluate().asEnum();
		
		CEnum vVal;

		
		
		if (value.getType() == ENUM) {
			vVal = createListVal();
			 CEnum enumeration= (CEnum)value;
			 for (int i=0; i<enumeration.size()-1; i++)
			 {
				 FormulaValue el1 = enumeration.get(i);
				 for (int j=i+1;j<enumeration.size(); j++)
				 {
					 FormulaValue el2 = enumeration.get(j);
					 CEnum pair = new CEnum();
					 pair.add(el1);
					 pair.add(el2);
					 vVal.add(pair);
				 }
			 }
			return vVal;
		} else
			typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}

}
