/*
 * Draws a line through two points given as coordinate lists, after passing optional modifiers
 * (size, alpha, color, dashing, dashtype, dashpattern) to the view. The four Vec fields are
 * scratch buffers that every call on this instance reuses. Each matching modifier calls activate,
 * and deactivate runs after drawLine. The result is always the blank value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class LineFormula extends FormulaOperator {

	private Vec v0 = new Vec(0, 0, 0);
	private Vec v1 = new Vec(0, 0, 0);
	private Vec v2 = new Vec(0, 0, 0);
	private Vec s1 = new Vec(0, 0, 0);

	public LineFormula(CindyScriptCompiler s) {
		super(s);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isNull() || args[1].isNull()) {
			return BlankFormula.INSTANCE;
		}
		Expression e0 = evaluateArg(args[0]);
		Expression e1 = evaluateArg(args[1]);

		// type 14 is a list
		if (!(e0.getType() == 14 && e1.getType() == 14)) {
			storeResult();
			return BlankFormula.INSTANCE;
		}
		v0.setFromList((TupleList) e0);
		v1.setFromList((TupleList) e1);
		// An all-zero coordinate vector stops the call before any modifier is applied or anything
		// is drawn.
		if (v0.isZero())
			return BlankFormula.INSTANCE;
		if (v1.isZero())
			return BlankFormula.INSTANCE;
		// Clearing the flag here means only modifiers found in this call can mark the operator
		// active.
		activated = false;

		double dashing = 0;
		int dashtype = -1;
		FormulaElement fe;
		for (int i = 0; i < this.getArgList().size(); i++) {
			fe = (FormulaElement) this.getArgList().get(i);
			String param = fe.key;
			Expression value = fe.args[0].evaluate();

			// "size" and "linesize" set the same property, as do "color" and "linecolor". Only a
			// numeric value, or a list for colors, is accepted.
			if (param.equals("size") && value.getType() == 2) {
				this.activate();
				context.getView().setLineSize(((Complex) value).re);
			} else if (param.equals("linesize") && value.getType() == 2) {
				this.activate();
				context.getView().setLineSize(((Complex) value).re);
			} else if (param.equals("alpha") && value.getType() == 2) {
				this.activate();
				context.getView().setAlpha(((Complex) value).re);
			} else if (param.equals("color") && value.getType() == 14) {
				this.activate();
				context.getView().setLineColor((TupleList) value);
			} else if (param.equals("linecolor") && value.getType() == 14) {
				this.activate();
				context.getView().setLineColor((TupleList) value);
			} else if (param.equals("dashing") && value.getType() == 2) {
				this.activate();
				dashing = value.realValue();
				context.getView().setDashing(dashing);
			} else if (param.equals("dashtype") && value.getType() == 2) {
				this.activate();
				dashtype = (int) value.realValue();
				// A value of 1 to 4 is kept after truncation. For example, 3 stays 3, while 0, -2
				// or 7 become 0.
				if (dashtype <= 0 || dashtype > 4)
					dashtype = 0;
				context.getView().setDashType(dashtype);
			} else if (param.equals("dashpattern") && value.getType() == 14 && ((TupleList) value).isAllPoints()) {
				this.activate();
				TupleList pattern = (TupleList) value;
				int len = pattern.size();
				// For example, the pattern (4, 2, 1) gives len 4 and lens {4, 2, 1, 4}: the first
				// length is repeated at the end.
				if (pattern.size() % 2 != 0)
					len++; // an odd pattern is padded to even length
				float[] lens = new float[len];
				for (int j = 0; j < pattern.size(); j++) {
					Complex c = (Complex) pattern.get(j);
					lens[j] = (float) c.re;
				}
				if (pattern.size() % 2 != 0) {
					lens[len - 1] = lens[0];
				}

				context.getView().setDashPattern(lens);
			}
		}
		// If dashing is given without dashtype, dash type 2 is used.
		if (dashing > 0 && dashtype == -1) {
			context.getView().setDashType(2.0);
		}

		// Both points are dehomogenized first. v2 then becomes conj(v1) crossed with conj(v0),
		// normalized, and it is passed to drawLine together with the two points.
		v0.dehomogenize();
		v1.dehomogenize();
		s1.set(v0);
		s1.conjugate();
		v2.set(v1).conjugate();
		v2.cross(s1).normalize();
		context.getView().drawLine(v0, v1, v2);

		this.deactivate();
		return BlankFormula.INSTANCE;
	}
}
