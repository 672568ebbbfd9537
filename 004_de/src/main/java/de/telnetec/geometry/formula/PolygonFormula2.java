/*
 * Draws a polygon through the vertices of a list argument, optionally styled by the size,
 * linesize, alpha, color and linecolor options. Vertices may be defined points, pairs or triples;
 * other entries are skipped. A non-list argument stores a result and yields blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.Iterator;

public class PolygonFormula2 extends CompoundFormula {

	private Vec[] vertices = new Vec[15];
	private Vec scratch = new Vec(0, 0, 0);

	public PolygonFormula2(CindyScriptCompiler cp) {
		super(cp);
		new Vec2();
		for (int i = 0; i < vertices.length; i++) {
			vertices[i] = new Vec(0, 0, 0);
		}
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isNull()) {
			return BlankFormula.INSTANCE;
		}
		TupleList valueElements;
		valueElements = args[0].evaluate().asMatrix();
		if (valueElements.count() != 14) {
			storeResult();
			return BlankFormula.INSTANCE;
		}
		// The array has room for every entry, but only the first k are filled. k is passed to
		// drawPolygon, so skipped entries leave unused slots at the end.
		Vec[] arr = new Vec[valueElements.size()];
		Iterator iter = valueElements.iterator();
		int k = 0;
		while (iter.hasNext()) {

			Expression e = (Expression) iter.next();
			boolean ok = false;
			// vertices may be points (11) or coordinate lists (14)
			if (e.count() == 11 && ((PGElement) e).isDefined()) {
				scratch.assign(((GeometricObject) e).coordinates);
				ok = true;
			}
			if (e.count() == 14) {
				if (((TupleList) e).isPair()) {
					e.fillVec(scratch);
					scratch.makeReal();
					ok = true;
				}
			}
			// A triple is normalized before makeReal is applied, and the result is used as the
			// vertex.
			if ((e.count() == 14) && ((TupleList) e).isTriangle()) {
				scratch.assign((TupleList) e).normalize().makeReal();
				ok = true;
			}
			if (ok) {
				// Copied because scratch is reused for the next entry.
				arr[k] = new Vec(scratch);
				k++;
			}
		}
		int i;
		// active is cleared before the options are read. Each applied option calls activate, and
		// deactivate follows the drawing.
		active = false;
		// calc: setup draw attributes
		for (i = 0; i < getArgList().size(); i++) {
			FormulaElement form = getArgList().get(i);

			String key = form.key;
			Expression val = form.args[0].evaluate();
			// size and linesize set the same renderer size, and color and linecolor set the same
			// colour. A later key overrides an earlier one.
			if (key.equals("size") && val.count() == 2) {
				activate();
				context.getRenderer().setSize(((Complex) val).re);
			}
			if (key.equals("linesize") && val.count() == 2) {
				activate();
				context.getRenderer().setSize(((Complex) val).re);
			}
			if (key.equals("alpha") && val.count() == 2) {
				activate();
				context.getRenderer().setAlpha(((Complex) val).re);
			}
			if (key.equals("color") && val.count() == 14) {
				activate();
				context.getRenderer().setColor((TupleList) val);
			}
			if (key.equals("linecolor") && val.count() == 14) {
				activate();
				context.getRenderer().setColor((TupleList) val);
			}

		}
		context.getRenderer().drawPolygon(arr, k);
		deactivate();
		return BlankFormula.INSTANCE;
	}
}
