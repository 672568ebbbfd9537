package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.ParameterPoint;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

/**
 * Same as circle construction, but with radius given instead of point on circle.
 */
@Load
public class CompassByRadius extends Algorithm implements Definable {

	ConicMatrix matrix;

	Vec center;
	Complex radius;

	Complex tmp = new Complex();

	@Override
	public void compute() {

			// squared radius
			tmp.assign(radius).mul(radius);

			mode.circleWithSquaredRadius(center, tmp, matrix);
			matrix.setFlags(center.flags);

	}

	@Override
	public void setInputs(PGElement[] inputs) {
		super.setInputs(inputs);

		try {

			// Holds the parameter's own value object, so edits to the parameter reach compute().
			// Input 0 must be the point and input 1 the parameter.
			radius = ((ParameterPoint) this.inputs[1]).value;
			center = ((PGPoint) this.inputs[0]).coords;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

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
	public int classify(AlgorithmArgs args) {
		return 0;
	}

	@Override
	public void initFromArgs(AlgorithmArgs args) {
		setInputs(new PGElement[] { args.getPoint(0), args.getParameter(0) });
	}

	@Override
	public boolean matches(AlgorithmArgs args) {
		// Exactly one point is required, together with a non-null parameter list.
		return args.pointCount() == 1 && args.getParameters() != null;
	}

}
