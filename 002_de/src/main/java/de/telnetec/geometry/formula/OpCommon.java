/*
 * Computes the common part of two values. For two lists, it returns the elements of the first that
 * equal some element of the second, sorted and without duplicates. For two shapes, it returns the
 * region where they overlap. Mixed or other types report a type mismatch, and a null argument
 * returns nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.awt.Shape;
import java.awt.geom.Area;
import java.util.Collections;

public class OpCommon extends Term {
	public OpCommon(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {

		if (!argus[0].isNull() && !argus[1].isNull()) {
			FormulaValue v1 = argus[0].evaluate();
			FormulaValue v2 = argus[1].evaluate();
			if (v1.getType()==ENUM && v2.getType()==ENUM) {
				
				CEnum vVal = createListVal();				
				CEnum enum1 = (CEnum) v1;
				CEnum enum2 = (CEnum) v2;
				for (int i = 0; i < enum1.size(); i++) {
					boolean b = false;
					FormulaValue el1 = enum1.get(i);
					// The inner scan stops at the first element found equal.
					for (int j = 0; j < enum2.size() && !b; j++) {
						if (testForInterruptAndShowMessage())
							break;
						FormulaValue el2 = enum2.get(j);
						b = b || FormulaHelper.equal(el1, el2);
					}
					if (b)
						vVal.add(el1);
				}
				// The matches are sorted with the shared comparator and copied back, keeping an
				// element only when it differs from the last one kept. For example, [3,1,3] with
				// [1,3] gives [1,3].
				CEnum tmp = new CEnum();
				tmp.addAll(vVal );
				Collections.sort(tmp,FormulaHelper.comparator);
				vVal.clear();
				for (int i=0;i<tmp.size();i++) {
					FormulaValue el1=tmp.get(i);
					if (i==0 || ! FormulaHelper.equal(el1, vVal.get(vVal.size()-1)))
						vVal.add(el1);										
				}
				return vVal;
			}
			if (v1.getType()==SHAPE && v2.getType()==SHAPE) {
				Shape sh1 = ((CShape) v1).getShape();
				Shape sh2 = ((CShape) v2).getShape();

				Area ar1 = new Area(sh1);
				Area ar2 = new Area(sh2);

				// Both areas are newly built from the shapes, so intersecting them leaves the
				// input shapes unchanged.
				ar2.intersect(ar1);
				
				CShape erg = new CShape(csc);
				erg.setShape(ar2);
				
				return erg;
				
			} 

			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		} else {
			return Nada.INSTANCE;
		}
	}

}
