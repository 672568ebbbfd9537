/*
 * Subtraction and negation: a missing left operand selects unary minus on a number or a list;
 * otherwise two numbers or two lists are subtracted. Any other type combination reports a type
 * mismatch and returns Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpMinus extends Term {

	public OpMinus(CindyScriptCompiler dispatcher) {
		super(dispatcher);		
	}

	@SuppressWarnings("unchecked")
	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull()) { // unary -
			FormulaValue v2 = evaluateAndVal(argus[1]);
			if (v2.getType()==COMPLEX) {
				Complex cVal = createComplexVal();
				// The result goes into a fresh value, so the operand itself is not changed.
				cVal.assign((Complex)v2).neg();				
				return cVal;
			} else if (v2.getType()==ENUM) {
				CEnum lVal = (CEnum) v2.copy();
				lVal.mul(Complex.MINUS_ONE);
				return lVal;
			}
		} else {
			FormulaValue v1 = evaluateAndVal(argus[0]);
			FormulaValue v2 = evaluateAndVal(argus[1]);
			if (v1.getType()==COMPLEX && v2.getType()==COMPLEX) {
				Complex cVal = createComplexVal();
			    cVal.diff((Complex)v1, (Complex)v2);				
				return cVal;
			} else if (v1.getType()==ENUM && v2.getType()==ENUM) {
				CEnum en1 = (CEnum)v1;
				CEnum en2 = (CEnum)v2;
				return CEnum.sub(en1, en2);
			}	
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}
