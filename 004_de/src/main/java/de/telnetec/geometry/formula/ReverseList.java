/*
 * Builds a new list holding the elements of a list argument in reverse order, read from the result
 * of copy() on the evaluated value. Other values report a type error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

/**
 * reverses a list
 */
public class ReverseList extends FormulaOperator {

	public ReverseList(CindyScriptCompiler context) {
		super(context);
	}

	public final de.telnetec.math.Expression evaluate() {
		Expression t = args[0].evaluate();
		Expression copy = t.copy();
		
			if (copy.type() == 14) {
			TupleList tl = (TupleList) copy;
			TupleList ret2 = asList();
		
	
			// An abort stops the loop early and returns only the tail gathered so far; for
			// example, [1,2,3] aborted after one step gives [3].
			for (int i = tl.size() - 1; i >=0 &&  !isAborted() ; i--) {
						ret2.add((Expression) tl.get(i));
			
			}
			return ret2;
		} else {
			reportTypeError();
			return BlankFormula.INSTANCE;
		}
	}

}
