/*
 * Joins two operands. Two shapes become the union of their areas, and two values that asEnum turns
 * into lists become a new list. If exactly one operand is null, the other operand's evaluation is
 * returned unchanged; if both are null, the result is Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.awt.Shape;
import java.awt.geom.Area;
import java.util.Iterator;

/**
 * This term performs binary joins (list, shapes).
 */
public class OpConcatLists extends Term {
  public OpConcatLists(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

	public FormulaValue evaluate() {

		if (argus[0].isNull() && argus[1].isNull()){
			return Nada.INSTANCE;
		}	
		if (argus[0].isNull()){
  		return argus[1].evaluate();
		}	
		if (argus[1].isNull()){
  		return argus[0].evaluate();
		}
		
    FormulaValue a = argus[0].evaluate();
    FormulaValue b = argus[1].evaluate();
    if (a.getType() == SHAPE && b.getType() == SHAPE) {
      Shape as = ((CShape)a).getShape();
      Shape bs = ((CShape)b).getShape();
      // New Area objects are built from the shapes, and the union is formed in ba.
      Area aa = new Area(as);
      Area ba = new Area(bs);
      ba.add(aa);
      CShape erg = new CShape(csc);
      erg.setShape(ba);
      return erg;
    }
    // A shape paired with a non-shape falls through to list conversion here. Any value that asEnum
    // cannot make into ENUM ends in a type mismatch.
    a = a.asEnum();
    b = b.asEnum();
    if (a.getType() == ENUM && b.getType() == ENUM) {
      CEnum aval = (CEnum)a;
      CEnum bval = (CEnum)b;
      CEnum extended = createListVal();
      Iterator iter = aval.iterator();
      FormulaValue el1;
      while(iter.hasNext()) {
	el1 = (FormulaValue)iter.next();
	extended.add(el1);
      }
      // The result holds the elements of a first, then those of b. For example, [1,2] and [3] give
      // [1,2,3] in a new list.
      for (int i=0; i<bval.size(); i++) {
	el1 = bval.get(i);
	extended.add(el1);
      }
      return extended;
    }
    typeMismatchIfNoNada();
    return Nada.INSTANCE;
  }
}
