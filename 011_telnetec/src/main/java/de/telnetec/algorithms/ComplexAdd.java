/*
 * Adds two points read as pairs of complex numbers, giving a point whose x and y are the sums of
 * the inputs' x and y. The output is labelled with both input labels joined by "+". With no
 * environment the sum is taken directly. Otherwise both inputs are first mapped through the
 * environment, and the sum is mapped back and normalized.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

@Load
public class ComplexAdd extends Algorithm implements Definable {

	Vec in1;
	Vec in2;
	Vec out;

	Vec t1 = new Vec(0, 0, 0), t2 = new Vec(0, 0, 0);

	@Override
	public boolean isComplexAlgorithm() {
		return true;
	}

	@Override
	public void compute() {

		if (environment == null) {

			t2.assign(in1).dehomogenize();
			t1.assign(in2).dehomogenize();

			// Both inputs were scaled so that z is 1, so their parts add directly. For example,
			// (2,4,2) and (1,1,1) become (1,2)+(1,1), which gives (2,3,1).
			out.set(t2.xr + t1.xr, t2.xi + t1.xi, t2.yr + t1.yr, t2.yi + t1.yi, 1, 0);

		} else {

			t2.assign(in1);
			t1.assign(in2);

			environment.transform(t2).dehomogenize();
			environment.transform(t1).dehomogenize();

			out.set(t2.xr + t1.xr, t2.xi + t1.xi, t2.yr + t1.yr, t2.yi + t1.yi, 1, 0);

			environment.transformBack(out).normalize();

		}

	}

	@Override
	public void setInputs(PGElement[] inputs) {
		super.setInputs(inputs);
		try {
			in1 = ((PGPoint) this.inputs[0]).coords;
			in2 = ((PGPoint) this.inputs[1]).coords;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int classify(AlgorithmArgs args) {
		// The return value is the next point still needed: 1 with no points, 2 with one, and 0
		// once two or more are chosen.
		if (args.pointCount() < 2) {
			return args.pointCount() + 1;
		}
		return 0;
	}

	@Override
	public PGElement[] createElements(AlgorithmPort port) {
		outputs = new PGElement[] { new PGPoint(port) };
		out = ((PGPoint) outputs[0]).coords;
		outputs[0].algorithm = this;
		outputs[0].label = labelOf(inputs[0]) + "+" + labelOf(inputs[1]);
		return outputs;
	}

	private String labelOf(PGElement p1) {
		// lazy parentheses!
		return p1.label;
	}

	@Override
	public void initFromArgs(AlgorithmArgs args) {
		setInputs(new PGElement[] { args.getPoint(0), args.getPoint(1) });
	}
	
	@Override
	public boolean matches(AlgorithmArgs args) {
		return args.pointCount() == 2;
	}
	
}
