package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * Same as circle construction, but with radius given instead of point on circle.
 */
public class CompassByRadius extends AbstractAlgorithm implements Definable {

	Mat matrix;

	Vec center;
	Complex radius;

	Complex tmp = new Complex();

	public void recalc() {

			// squared radius
			tmp.assign(radius).mul(radius);

			geo.circleMRad2(center, tmp, matrix);
			matrix.invalid = center.invalid;

	}

	public void setInput(PGElement[] inputs) {
		super.setInput(inputs);

		try {

			// Holds the number's own value object, so edits to the number reach recalc().
			// Input 0 must be the point and input 1 the number.
			radius = ((PGNumber) this.input[1]).val;
			center = ((PGPoint) this.input[0]).coord;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	public PGElement[] createOutput(Dispatcher port) {
		output = new PGElement[] { new PGConic(port) };
		matrix = ((PGConic) output[0]).ccoord;
		output[0].algorithm = this;
		((PGConic) output[0]).setCircleFlags(geo);

		return output;
	}

	public int message(PGSet args) {
		return 0;
	}

	public void createInput(PGSet args) {
		setInput(new PGElement[] { args.point(0), args.number(0) });
	}

	public boolean valid(PGSet args) {
		// Exactly one point is required, together with a number.
		return args.numPoints() == 1 && args.numNumbers() > 0;
	}

}
