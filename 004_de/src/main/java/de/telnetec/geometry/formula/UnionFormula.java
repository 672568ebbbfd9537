/*
 * Combines two values: shapes are merged by area and lists are concatenated. A blank side yields
 * the other side's evaluated value, and two blank sides yield blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

import java.awt.Shape;
import java.awt.geom.Area;
import java.util.Iterator;

public class UnionFormula extends FormulaOperator {

	public UnionFormula(CindyScriptCompiler ce) {
		super(ce);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isBlank() && args[1].isBlank()) {
			return BlankFormula.INSTANCE;
		} else if (args[0].isBlank()) {
			// The non-blank side is returned as evaluated, whatever its kind, without the shape or
			// list checks below.
			return args[1].evaluate();
		} else if (args[1].isBlank()) {
			return args[0].evaluate();
		}

		Expression exprl = args[0].evaluate();
		Expression exprr = args[1].evaluate();

		// Shapes are tested before resolve is applied, so shape values are used as they were
		// evaluated.
		if (exprl.count() == 19 && exprr.count() == 19) {
			Shape a1 = ((ShapeValue) exprl).shape;
			Shape a2 = ((ShapeValue) exprr).shape;

			Area area1 = new Area(a1);
			Area area2 = new Area(a2);

			area2.add(area1);
			ShapeValue res = new ShapeValue(context);
			res.shape = (Shape) area2;
			return res;
		}

		exprl = exprl.resolve();
		exprr = exprr.resolve();

		// Concatenation keeps order and repeats, so [1,2] with [2,3] gives [1,2,2,3].
		if (exprl.count() == 14 && exprr.count() == 14) {
			TupleList res = newList();
			TupleList toVec2l = (TupleList) exprl;
			for (Iterator i = toVec2l.iterator(); i.hasNext();) {
				Expression elem = (Expression) i.next();
				res.add(elem);
			}
			TupleList toVec2r = (TupleList) exprr;
			for (int i = 0; i < toVec2r.size(); i++) {
					Expression elem = (Expression) toVec2r.get(i);
					res.add(elem);
			}
			return res;
		}

		storeResult();
		return BlankFormula.INSTANCE;
	}

}
