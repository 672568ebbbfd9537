/*
 * Draws a polyline through the points taken from a list argument, after applying size, alpha and
 * color modifiers to the view. Valid type-11 elements supply their coordinates, segment-shaped
 * lists are copied and dehomogenized, and triangle-shaped lists are normalized and dehomogenized.
 * Other items are skipped. The result is always blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class PolylineFormula2 extends FormulaOperator {

	private Vec[] vertices = new Vec[15];
	private Vec workVec = new Vec(0, 0, 0);

	public PolylineFormula2(CindyScriptCompiler s) {
		super(s);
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
		TupleList s = args[0].evaluate().asList();
		// type 14 is a list
		if (null == s || s.getType() != 14) {
			storeResult();
			return BlankFormula.INSTANCE;
		}
		int n = s.size();
		// The array is sized to the whole input list, but n counts only the filled leading slots.
		// For example, three items whose middle one is unrecognised fill v[0] and v[1] and give n
		// = 2.
		Vec[] v = new Vec[n];
		n = 0;
		for (Expression k : (Iterable<Expression>) s) {
			boolean handled = false;
			// The three tests are independent, so if more than one matches, the last one sets
			// workVec.
			if (k.getType() == 11 && ((PGElement) k).isValid()) {
				workVec.set(((GeometricObject) k).coordinates);
				handled = true;
			}
			if (k.getType() == 14 && ((TupleList) k).isSegment()) {
				k.copyTo(workVec);
				workVec.dehomogenize();
				handled = true;
			}
			if (k.getType() == 14 && ((TupleList) k).isTriangle()) {
				workVec.setFromList((TupleList) k);
				workVec.normalize().dehomogenize();
				handled = true;
			}
			if (handled) {
				// The point is copied because workVec is overwritten for the next item.
				v[n] = new Vec(workVec);
				n++;
			}
		}
		activated = false;

		FormulaElement fe;
		for (int i = 0; i < this.getArgList().size(); i++) {
			fe = (FormulaElement) this.getArgList().get(i);
			String param = fe.key;
			Expression e0 = fe.args[0].evaluate();

			// Unlike an else-if chain, every test runs for each modifier. Repeated keys therefore
			// apply in order, and the last one wins.
			if (param.equals("size") && e0.getType() == 2) {
				this.activate();
				context.getView().setLineSize(((Complex) e0).re);
			}

			if (param.equals("linesize") && e0.getType() == 2) {
				this.activate();
				context.getView().setLineSize(((Complex) e0).re);
			}

			if (param.equals("alpha") && e0.getType() == 2) {
				this.activate();
				context.getView().setAlpha(((Complex) e0).re);
			}

			if (param.equals("color") && e0.getType() == 14) {
				this.activate();
				context.getView().setLineColor((TupleList) e0);
			}

			if (param.equals("linecolor") && e0.getType() == 14) {
				this.activate();
				context.getView().setLineColor((TupleList) e0);
			}
		}
		// Only the first n entries of v are filled, and n is passed along with the array.
		context.getView().drawPolyline(v, n);
		this.deactivate();
		return BlankFormula.INSTANCE;
	}
}
