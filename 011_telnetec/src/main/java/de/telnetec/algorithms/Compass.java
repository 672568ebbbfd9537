package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

/**
 * Constructs the circle around the third point whose radius is the distance
 * between the first two points.
 */
@Load
public class Compass extends Algorithm implements Definable {

	ConicMatrix matrix;

	Vec v1;
	Vec v2;
	Vec v3;

	Complex tmp = new Complex();

	@Override
	public void compute() {
			
		// squaredDistance reports failure by returning false. In that case the output becomes the
		// undefined conic instead of keeping a stale circle.
		if (mode.squaredDistance(v1, v2, tmp)) {
			mode.circleWithSquaredRadius(v3, tmp, matrix);
		} else {
			matrix.assign(mode.undefinedConic());
		}
		
		// Flags from all three inputs are applied even when the conic is undefined.
		matrix.setFlags(v1.flags | v2.flags | v3.flags);
	}

	@Override
	public void setInputs(PGElement[] inputs) {
		super.setInputs(inputs);
		try {
			v1 = ((PGPoint) this.inputs[0]).coords;
			v2 = ((PGPoint) this.inputs[1]).coords;
			v3 = ((PGPoint) this.inputs[2]).coords;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public int classify(AlgorithmArgs args) {
		// With fewer than three points this returns 1 to 3. With three or more it returns 0.
		if (args.pointCount() < 3) {
			return args.pointCount() + 1;
		}
		return 0;
	}

	@Override
	public PGElement[] createElements(AlgorithmPort port) {
		outputs = new PGElement[] { new PGConic(port) };
		matrix = ((PGConic) outputs[0]).matrix;
		outputs[0].algorithm = this;
		((PGConic) outputs[0]).setMode(mode);
		return outputs;
	}

	@Override
	public void initFromArgs(AlgorithmArgs args) {
		// Inputs are taken in selection order: the first two points give the radius and the third
		// is the center.
		setInputs(args.getElements());
	}

	@Override
	public boolean matches(AlgorithmArgs args) {
		return args.pointCount() == 3;
	}

}
