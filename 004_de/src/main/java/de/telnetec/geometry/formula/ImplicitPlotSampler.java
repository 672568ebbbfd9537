/*
 * Maps each sample position into the owner's plot range, binds it to the owner's chosen variables,
 * and evaluates the owner's first argument, returning a Vec with its y components negated.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

final class ImplicitPlotSampler implements de.telnetec.ports.VecProvider {

	private ImplicitPlotFormula owner;
	private Vec scale;

	ImplicitPlotSampler(final ImplicitPlotFormula owner, final Vec scale) {
		this.owner = owner;
		this.scale = scale;
	}

	@Override
	public final Vec vectorAt(final double x, final double y, final double z) {
		Vec temp = new Vec(x, y, 1);
		temp.dehomogenize();
		// Flips y: if temp.yRe is 0.25 after dehomogenizing, it becomes 0.75, which the default y
		// span of -1 turns into -0.75, later bound as 0.75.
		temp.yRe = 1.0 - temp.yRe;

		temp.xRe *= scale.xRe;
		temp.yRe *= scale.yRe;
		// Zeroing the z offset lets the add shift only x and y.
		owner.rangeMin.zRe = 0;
		temp.add(owner.rangeMin);

		if (!owner.isComplex) {
			owner.tempA.setReal(temp.xRe);
			owner.tempB.setReal(-temp.yRe);
			
			owner.cache.clear();
			owner.cache.add(owner.tempA);
			owner.cache.add(owner.tempB);

			owner.xElement.assign(owner.tempA);
			owner.yElement.assign(owner.tempB);
			owner.zElement.assign((Expression) owner.cache);
		}  else {
			// In complex mode only the combined variable is set, to x + iy.
			owner.zElement.assign(new Complex(temp.xRe, -temp.yRe));
		}

		Expression e0 = owner.args[0].evaluate();
		if (e0.count() == 14) {
			TupleList m = ((TupleList) e0);
			if (m.isAllPoints() && m.size() == 3) {
				Vec t = new Vec((Complex) m.get(0), (Complex) m.get(1), (Complex) m.get(2));
				t.yRe = -t.yRe;
				t.yIm = -t.yIm;
				return t;
			}

			if (m.isAllPoints() && m.size() == 2) {
				Vec t = new Vec((Complex) m.get(0), (Complex) m.get(1), new Complex(1.0));
				t.yRe = -t.yRe;
				t.yIm = -t.yIm;
				return t;
			}
		}
		if (e0.count() == 2 && owner.isComplex) {
			Vec t  = new Vec(new Complex(((Complex)e0).re), new Complex(((Complex)e0).im), new Complex(1.0));
			t.yRe = -t.yRe;
			t.yIm = -t.yIm;
			return t;
		}

		// Any other result, including a real number outside complex mode, yields (0, 0, 1).
		return new Vec(0, 0, 1);
	}

}
