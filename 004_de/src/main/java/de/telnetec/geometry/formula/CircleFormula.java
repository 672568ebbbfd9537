/*
 * Builds a circle from a center tuple and a numeric radius and returns it wrapped in a ShapeValue;
 * an undefined argument, or arguments of any other types, give the blank value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.awt.geom.Ellipse2D;

public class CircleFormula extends CompoundFormula {

	/**
	 * Reused buffer that fillVec overwrites on every evaluation, so it holds only the latest
	 * center.
	 */
	private Vec center;

	public CircleFormula(CindyScriptCompiler ec) {
		super(ec);
		new Vec(0, 0, 0);
		center = new Vec(0, 0, 0);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isUndefined()) {
			return BlankFormula.INSTANCE;
		}
		if (args[1].isUndefined()) {
			return BlankFormula.INSTANCE;
		}

		Expression arg0 = evaluateArg(args[0]);
		Expression arg1 = evaluateArg(args[1]);

		if (arg0.getType() == 14
				&& arg1.getType() == 2) {
			arg0.fillVec(center);
			// Dehomogenizing turns the homogeneous tuple into plain x and y before they place the
			// bounding box.
			center.dehomogenize();

			// Only the real part of the radius is used; for example, center (2, 3) with radius 1
			// gives a box at x 1, y -4, width and height 2.
			double radius = ((Complex) arg1).real;

			// the y axis is flipped for the shape
			Ellipse2D el = new Ellipse2D.Double(center.x - radius, -center.y - radius,
					2 * radius, 2 * radius);

			ShapeValue sv = new ShapeValue(context);
			sv.shape = el;
			return sv;
		}
		storeResult();
		return BlankFormula.INSTANCE;
	}

}
