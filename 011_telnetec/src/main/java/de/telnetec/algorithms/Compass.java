package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * Constructs the circle around the third point whose radius is the distance
 * between the first two points.
 */
public class Compass extends AbstractAlgorithm implements Definable {

	/**
	 * The all-zero matrix, which stands for no conic at all.
	 */
	private static final Mat undefinedConic = new Mat();

	Mat matrix;

	Vec v1;
	Vec v2;
	Vec v3;

	Complex tmp = new Complex();

	public void recalc() {
			
		// distance2 reports failure by returning false. In that case the output becomes the
		// undefined conic instead of keeping a stale circle.
		if (geo.distance2(v1, v2, tmp)) {
			geo.circleMRad2(v3, tmp, matrix);
		} else {
			matrix.assign(undefinedConic);
		}
		
		// Flags from all three inputs are applied even when the conic is undefined.
		matrix.invalid = v1.invalid | v2.invalid | v3.invalid;
	}

	public void setInput(PGElement[] inputs) {
		super.setInput(inputs);
		try {
			v1 = ((PGPoint) this.input[0]).coord;
			v2 = ((PGPoint) this.input[1]).coord;
			v3 = ((PGPoint) this.input[2]).coord;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public int message(PGSet args) {
		// With fewer than three points this returns 1 to 3. With three or more it returns 0.
		if (args.numPoints() < 3) {
			return args.numPoints() + 1;
		}
		return 0;
	}

	public PGElement[] createOutput(Dispatcher port) {
		output = new PGElement[] { new PGConic(port) };
		matrix = ((PGConic) output[0]).ccoord;
		output[0].algorithm = this;
		((PGConic) output[0]).setCircleFlags(geo);
		return output;
	}

	public void createInput(PGSet args) {
		// Inputs are taken in selection order: the first two points give the radius and the third
		// is the center.
		setInput(args.convertToArray());
	}

	public boolean valid(PGSet args) {
		return args.numPoints() == 3;
	}

}
