/*
 * Draws a polyline through the entries of a list between startDrawing and finishDrawing. Each
 * entry is unwrapped from a geometric element if needed. It is turned into a normalized vector
 * when it is a segment- or triangle-shaped list, and the vectors are collected for a single
 * drawPolylines call on the view.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.util.ArrayList;

public class PolylineFormula extends PlotFormula {

	private ArrayList polyline;

	public PolylineFormula(CindyScriptCompiler ce) {
		super(ce);

		new Vec(0,0,0);
		new Vec(0,0,0);
		new TupleList();
	}

	@Override
	public final Expression evaluate() {

		if (args[0].isBlank()) {
			return BlankFormula.INSTANCE;
		}

		Expression expr = evaluateArg(args[0]);

		if (expr.count() == 14) {
			TupleList points = (TupleList) expr;

			startDrawing();

			// A list with fewer than two entries draws nothing but still reaches finishDrawing.
			if (points.size() > 1) {
				polyline = new ArrayList();

				Vec current = null;
				boolean first = true;

				for (int i = 0; i < points.size(); i++) {
					if(isAborted()) break;

					// From the third entry on, the previous valid point is appended again, so
					// three valid points A, B, C give the list A, B, B, C.
					if((current != null) & (!first)) {
						polyline.add(current);
					}

					if((current != null) & (first)) {
						first = false;
					}

					current = null;

					Expression pointexpr;
					pointexpr = (Expression) points.get(i);

					// might be a geometric element
					if(pointexpr.count() == 11) {
						PGElement point = (PGElement)pointexpr;
						pointexpr = point.getValue();
					}

					if (pointexpr.count() == 14) {
						if(((TupleList)pointexpr).isTriangle() || ((TupleList)pointexpr).isSegment()) {

							current = ((TupleList)pointexpr).toVec();
							current.normalize();
							polyline.add(current);

						}
					}

				}

				// The view is called only if at least one entry was converted.
				if(polyline.size() > 0)
					context.getView().drawPolylines(polyline);
			}

			finishDrawing();

			return BlankFormula.INSTANCE;
		}

		storeResult();
		return BlankFormula.INSTANCE;
	}

}
