/*
 * Maps each image pixel position to a point in the owner's range, binds it to the owner's chosen
 * variables, and evaluates the owner's second argument into a Vec whose y components are negated.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.ports.ImageResource;

final class ParametricPlotSampler implements de.telnetec.ports.VecProvider {

	private ParametricPlotFormula owner;
	private ImageResource image;
	private Vec scale;

	ParametricPlotSampler(final ParametricPlotFormula owner, final ImageResource image, final Vec scale) {
		this.owner = owner;
		this.image = image;
		this.scale = scale;
	}

	@Override
	public final Vec vectorAt(final double x, final double y, final double z) {
		Vec temp = new Vec(x, y, 1);
		temp.dehomogenize();
		// Normalizes by the image size, then flips y. With width 200, an x of 50 after
		// dehomogenizing gives 0.25, which xrange [-2, 2] then scales by 4 and shifts by -2 to
		// reach -1.
		temp.xRe /= image.getWidth();
		temp.yRe /= image.getHeight();
		temp.yRe = 1.0 - temp.yRe;

		temp.xRe *= scale.xRe;
		temp.yRe *= scale.yRe;
		owner.rangeMin.zRe = 0;
		temp.add(owner.rangeMin);

		if (!owner.isComplex) {
			owner.tempA.setReal(temp.xRe);
			// y is negated back from the stored convention before binding.
			owner.tempB.setReal(-temp.yRe);

			owner.cache.clear();
			owner.cache.add(owner.tempA);
			owner.cache.add(owner.tempB);

			owner.xElement.assign(owner.tempA);
			owner.yElement.assign(owner.tempB);
			owner.zElement.assign((Expression) owner.cache);
		}  else {
			owner.zElement.assign(new Complex(temp.xRe, -temp.yRe));
		}

		Expression e0 = owner.args[1].evaluate();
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
		// In complex mode a complex result becomes (re, -im, 1); any other unmatched result yields
		// (0, 0, 1).
		if (e0.count() == 2 && owner.isComplex) {
			Vec t  = new Vec(new Complex(((Complex)e0).re), new Complex(((Complex)e0).im), new Complex(1.0));
			t.yRe = -t.yRe;
			t.yIm = -t.yIm;
			return t;
		}

		return new Vec(0, 0, 1);
	}
}
