/*
 * Multiplies two points read as complex numbers, each point giving two complex parts from its x
 * and y. Both inputs are scaled to z = 1 and, when an environment exists, mapped through it.
 * mulReal and mulImag fill the output's x and y from the four parts, and the output is mapped back
 * and normalized. The label joins the input labels with "*" and wraps any ComplexAdd result in
 * parentheses.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

@Load
public class ComplexMult extends Algorithm implements Definable {

	Vec in1;
	Vec in2;
	Vec out;

	Vec t1 = new Vec(0, 0, 0), t2 = new Vec(0, 0, 0);
	Complex c1 = new Complex(), c2 = new Complex(), c3 = new Complex(), c4 = new Complex(),
			c5 = new Complex();

	@Override
	public boolean isComplexAlgorithm() {
		return true;
	}

	@Override
	public void compute() {

		t1.assign(in1).dehomogenize();
		t2.assign(in2).dehomogenize();

		if (environment != null) {
			environment.transform(t1).dehomogenize();
			environment.transform(t2).dehomogenize();
		}

		// c1 and c2 hold the first point's x and y, and c3 and c4 hold the second point's.
		c1.set(t1.xr, t1.xi);
		c2.set(t1.yr, t1.yi);

		c3.set(t2.xr, t2.xi);
		c4.set(t2.yr, t2.yi);

		// real part
		c5.mulReal(c1, c2, c3, c4);

		out.xr = c5.re;
		out.xi = c5.im;

		c5.mulImag(c1, c2, c3, c4);

		out.yr = c5.re;
		out.yi = c5.im;

		// z is set to 1, so the output is already in dehomogenized form before any transform back.
		out.zr = 1;
		out.zi = 0;

		if (environment != null) {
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
		outputs[0].label = labelOf(inputs[0]) + "*" + labelOf(inputs[1]);
		return outputs;
	}

	private String labelOf(PGElement p1) {
		// Inputs labelled "A+B" and "C" give the label "(A+B)*C", which keeps the sum grouped.
		if (p1.algorithm instanceof ComplexAdd) {
			return "(" + p1.label + ")";
		}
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
