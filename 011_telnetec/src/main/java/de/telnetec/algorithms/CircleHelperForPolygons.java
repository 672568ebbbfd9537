package de.telnetec.algorithms;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.inspector.Attribute;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Collection;
import java.util.Vector;

/**
 * 	This class represents a builtin helper
 * 	to construct the circle containing all vertices of a regular polygon. 
 */
public class CircleHelperForPolygons extends AbstractPMAlgorithm implements
		Definable {

	PGConic conic;
	Mat matrix;

	Vec p1;
	Vec p2;

	PGPoint point1;
	PGPoint point2;

	private Complex t1 = new Complex();
	private Complex t2 = new Complex();
	private Complex t3 = new Complex();
	private Complex t4 = new Complex();

	/**
	 * Scratch for the non-Euclidean case: the polars of the two points and two helper conics.
	 */
	private Vec f1 = new Vec(0, 0, 0);
	private Vec f2 = new Vec(0, 0, 0);
	private Mat hA = new Mat();
	private Mat hF = new Mat();

	/**
	 * This class treats t4.real as the divisor of pi, the vertex count n.
	 */
	boolean bwm;

	public Attribute getParameterAttribute() {
		// Always throws, so callers must not use this helper as a Parameterizable.
		throw new UnsupportedOperationException("Wrong use of Parameterizable detected.");
	}

	public Complex getParam() {
		return t4;
	}

	public String initialParam() {
		return "2";
	}

	public void setParam(Complex value) {
		t4.assign(value);
	}

	public String getKey() {
		return "CirclePolygonHelper";
	}

	public double getN() {
		return this.t4.real;
	}

	public void setN(double value) {
		t4.real = value;
	}

	double radius;

	public void recalc() {

		// The hyperbolic and elliptic geometries go through the segment parameter. All other
		// geometries scale the squared distance directly.
		if (geo instanceof Hyperbolic || geo instanceof Elliptic) {

			// With the fundamental conic F, the segment parameter of p1 and p2 is
			// (p1 F p2)^2 / ((p1 F p1)(p2 F p2)): cos^2 of their distance in the elliptic case,
			// cosh^2 in the hyperbolic one.
			Mat f = geo.getFundamentalConic();
			f1.prod(f, p1);
			f2.prod(f, p2);
			t3.scalarProduct(f1, p1);
			t1.scalarProduct(f1, p2);
			t1.mul(t1);
			t2.scalarProduct(f2, p2);
			t1.div(t3).div(t2);

			// The circumradius R and the half side a satisfy sin R = sin a / sin(pi/n), or the
			// same with sinh, so the parameter of the circle is 1 + (t1 - 1) / sin^2(pi/n) in both
			// cases.
			double s = Math.sin(Math.PI / t4.real);
			t1.add(-1).mul(1 / (s * s)).add(1);

			// The circle around p1 with parameter t1 is (F p1)(F p1)^T - t1 (p1 F p1) F. hA is
			// the double line of F p1, and its value at p1 gives the scale that matches it to F.
			hA.degConic(f1, f1);
			t2.matrixEval(hA, p1).div(t3).mul(t1).neg();
			hF.assign(f);
			hF.mul(t2);
			hA.add(hF);
			hA.symm();
			matrix.assign(hA);
			matrix.normalizeMax();
			matrix.invalid = p1.invalid;
		} else {

			// squared distance, divided twice by sin(pi / n)
			geo.distance2(p1, p2, t1);

			// Scaling twice by 1/sin(pi/n) divides the squared distance by sin²(pi/n). With n = 6,
			// sin(pi/6) = 0.5, so a squared distance of 1 becomes 4 and the radius is twice
			// |p1p2|. With n = 2 the value is unchanged.
			t1.mul(1 / Math.sin(Math.PI / t4.real));

			t1.mul(1 / Math.sin(Math.PI / t4.real));

			geo.circleMRad2(p1, t1, matrix);
			matrix.invalid = p1.invalid;
		}

	}

	public void setInput(PGElement[] inputs) {
		super.setInput(inputs);

		try {
			point1 = (PGPoint) this.input[0];
			point2 = (PGPoint) this.input[1];
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Aliases the point coordinates, so recalc() sees later moves of the points.
		p1 = point1.coord;
		p2 = point2.coord;
	}

	public PGElement[] createOutput(Dispatcher port) {
		output = new PGElement[] { new PGConic(port) };
		conic = (PGConic) output[0];
		matrix = conic.ccoord;
		output[0].algorithm = this;
		conic.setCircleFlags(geo);
		return output;
	}

	public int message(PGSet args) {
		return 0;
	}

	public void createInput(PGSet args) {
		setInput(new PGElement[] { args.point(0), args.point(1) });
	}

	public boolean valid(PGSet args) {
		return args.numPoints() == 2;
	}

	public int extraData() {
		return 1;
	}

	public void readParameters(Vector values) {
		// Only the first value is used, and it replaces the whole of t4.
		t4.assign((Complex) values.elementAt(0));
	}

	public void extraParameters(Collection<XMLArgCapable> actions) {
		actions.add(t4);
	}

	public String printParameters(CindyFormatter style) {
		StringBuilder buf = new StringBuilder();
		buf.append(super.printParameters(style));
		buf.append(";").append(t4.toPrintString());
		return buf.toString();
	}

}
