/*
 * Intersects two lists element by element or two shapes by area. For lists it keeps the left
 * elements that equal some right element, then sorts them and removes repeats. For shapes it
 * builds java.awt.geom.Area copies and intersects them.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

import java.awt.Shape;
import java.awt.geom.Area;
import java.util.Collections;

public class IntersectFormula extends FormulaOperator {

	public IntersectFormula(CindyScriptCompiler ce) {
		super(ce);
	}

	@Override
	public final Expression evaluate() {

		if (args[0].isBlank() || args[1].isBlank()) {
			return BlankFormula.INSTANCE;
		}
		Expression exprl = args[0].evaluate();
		Expression exprr = args[1].evaluate();

		if (exprl.count() == 14 && exprr.count() == 14) {

			TupleList res = newList();

			TupleList intl = (TupleList) exprl;
			TupleList intr = (TupleList) exprr;

			for (int i = 0; i < intl.size(); i++) {
				boolean contained = false;
				Expression elem = (Expression) intl.get(i);

				// The inner scan stops at the first match. Once isAborted is true, no later
				// element counts as contained, so only matches found before the abort are kept.
				for (int j = 0; j < intr.size() && !contained && !isAborted(); j++) {
					Expression elem2 = (Expression) intr.get(j);
					contained = (contained || FormulaUtils.isEqual(elem, elem2));
				}

				if(contained) {
					res.add(elem);
				}

			}

			// sort and drop duplicates
			TupleList ll = new TupleList();
			ll.addAll(res);
			Collections.sort(ll, FormulaUtils.comparator);

			res.clear();
			for(int i = 0; i < ll.size(); i++) {
				Expression e = (Expression)ll.get(i);

				// After sorting, equal elements sit side by side, so comparing with the last kept
				// one is enough. For example, [3,1,3] against [1,3] collects 3,1,3; if the
				// comparator orders this as 1,3,3, the kept result is 1,3.
				if(i == 0 || !FormulaUtils.isEqual(e, (Expression)res.get(res.size()-1)) ) {
					res.add(e);
				}
			}

			return res;
		}

		if (exprl.count() == 19 && exprr.count() == 19) {
			Shape a1 = ((ShapeValue) exprl).shape;
			Shape a2 = ((ShapeValue) exprr).shape;

			Area area1 = new Area(a1);
			Area area2 = new Area(a2);

			// Working on Area copies leaves both input shapes unchanged.
			area2.intersect(area1);
			ShapeValue res = new ShapeValue(context);
			res.shape = (Shape) area2;
			return res;
		}

		storeResult();
		return BlankFormula.INSTANCE;
	}

}
