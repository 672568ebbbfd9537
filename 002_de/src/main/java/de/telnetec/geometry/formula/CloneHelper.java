/*
 * Copies script values: complex numbers and booleans get new objects, and lists are rebuilt
 * recursively element by element. Null-like and all other values are returned as the same
 * instance.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

public class CloneHelper {
	
	public static FormulaValue clone(FormulaValue c){		
		if (c.isNull()) return c;
		if (c.getType()==FormulaValue.COMPLEX) return new Complex().assign((Complex) c);
		if (c.getType()==FormulaValue.BOOL) return new Bool().assign((Bool) c);
		if (c.getType()==FormulaValue.ENUM){
			CEnum en = new CEnum();
			CEnum cn = (CEnum) c;
			for(int i=0;i<cn.size();i++){
				FormulaValue o = clone(cn.get(i));
				en.add(o);
			}
			return en;
		}
		return c;
	}	
	
}
