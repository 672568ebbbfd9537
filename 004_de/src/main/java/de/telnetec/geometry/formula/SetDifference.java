/*
 * Computes a - b. For two shape values it returns the geometric area difference; for two lists it
 * returns the elements of the first that equal no element of the second, in the order of the first
 * list. Other combinations report a type error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

import java.awt.Shape;
import java.awt.geom.Area;

/**
 * difference of two lists / sets or of two areas a - b
 */
public class SetDifference extends FormulaOperator {

	public SetDifference(CindyScriptCompiler context) {
		super(context);
	}

	public final de.telnetec.math.Expression evaluate() {
		Expression e1 = args[0].evaluate();
		Expression e2 = args[1].evaluate();
		
			// A shape as first operand with a non-shape second falls through to the list check and
			// ends in a type error.
			if (e1.type() == 19 ) {
				if (e2.type() == 19)  {
					Shape s1 = ((ShapeValue)e1).shape;
					Shape s2 = ((ShapeValue)e2).shape;
					Area a = new Area(s1);
					Area b = new Area(s2);
					// Area.subtract changes a in place, so a itself becomes the result shape.
					a.subtract(b);
					
					ShapeValue sv = new ShapeValue(context);
					ShapeValue ret = sv;
					
					sv.shape=a;
					


					return ret;
				}
			} 
			
			
		e1 = e1.copy();
		e2 = e2.copy();
		if (e1.type() == 14 && e2.type() == 14 ) {
			
			TupleList a = asList();
			TupleList t1 = (TupleList) e1, t2 = (TupleList) e2;
			for (Object o1 : t1) {
				Expression e3 = (Expression) o1;

				boolean contained=false;

				// The scan stops at the first element of the second list that FormulaUtils.isEqual
				// reports as equal.
				for (int i=0;i<t2.size() && contained==false ;i++) {
					Expression e4 = (Expression) t2.get(i);
					contained |= FormulaUtils.isEqual(e3,e4);
				}
				// Example: [1,2,2,3] - [2] gives [1,3], while [1,1] - [2] keeps both 1s, because
				// duplicates are kept unless they are removed.
				if (!contained) 				a.add(e3);
				
			}
		
			
			return a;
		} else {
			reportTypeError();
			return BlankFormula.INSTANCE;
		}
	}

}
