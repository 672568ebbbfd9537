package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.Action;
import de.telnetec.geometry.ConstructionMode;
import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.inspector.Attribute;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

/**
 * 	This class represents a builtin helper
 * 	to construct the circle containing all vertices of a regular polygon. 
 */
@Load
public class CircleHelperForPolygons extends NoTextAlgorithm implements
		Definable {

	PGConic conic;
	ConicMatrix matrix;

	Vec p1;
	Vec p2;

	PGPoint point1;
	PGPoint point2;

	private Complex t1 = new Complex();
	private Complex t2 = new Complex();
	private Complex t3 = new Complex();
	private Complex t4 = new Complex();

	/**
	 * This class treats t4.re as the divisor of pi, despite the names getRadius and setRadius.
	 */
	boolean bwm;

	@Override
	public Attribute getParameter() {
		// Always throws, so callers must not use this helper as a Parameterizable.
		throw new UnsupportedOperationException("Wrong use of Parameterizable detected.");
	}

	@Override
	public Complex getComplex() {
		return t4;
	}

	@Override
	public String getVersion() {
		return "2";
	}

	@Override
	public void setValue(Complex value) {
		t4.assign(value);
	}

	@Override
	public String getName() {
		return "CirclePolygonHelper";
	}

	public double getRadius() {
		return this.t4.re;
	}

	public void setRadius(double value) {
		t4.re = value;
	}

	double radius;

	@Override
	public void compute() {

		// The P3 and L3 modes go through a segment parameter. All other modes scale the squared
		// distance directly.
		if (mode == ConstructionMode.P3 || mode == ConstructionMode.L3) {

			// t1 is taken to its square root and divided by its inverse. It is then scaled by
			// 1/sin(pi/n) and halved. t1 becomes t1/sqrt(t1*t1+1) and is squared before it becomes
			// the circle parameter.
			mode.segmentParameter(p1, p2, t1);
			t1.sqrt();

			t3.assign(t1).invert();

			t1.div(t3).scale(1 / Math.sin(Math.PI / t4.re));

			t1.scale(0.50);

			t2.assign(t1).mul(t1).add(1).sqrt();
			t1.div(t2);

			t1.mul(t1);

			mode.circleFromParameter(p1, t1, matrix);
			matrix.setFlags(p1.flags);
		} else {

			// squared distance, divided twice by sin(pi / n)
			mode.squaredDistance(p1, p2, t1);

			// Scaling twice by 1/sin(pi/n) divides the squared distance by sin²(pi/n). With n = 6,
			// sin(pi/6) = 0.5, so a squared distance of 1 becomes 4 and the radius is twice
			// |p1p2|. With n = 2 the value is unchanged.
			t1.scale(1 / Math.sin(Math.PI / t4.re));

			t1.scale(1 / Math.sin(Math.PI / t4.re));

			mode.circleWithSquaredRadius(p1, t1, matrix);
			matrix.setFlags(p1.flags);
		}

	}

	@Override
	public void setInputs(PGElement[] inputs) {
		super.setInputs(inputs);

		try {
			point1 = (PGPoint) this.inputs[0];
			point2 = (PGPoint) this.inputs[1];
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Aliases the point coordinates, so compute() sees later moves of the points.
		p1 = point1.coords;
		p2 = point2.coords;
	}

	@Override
	public PGElement[] createElements(AlgorithmPort port) {
		outputs = new PGElement[] { new PGConic(port) };
		conic = (PGConic) outputs[0];
		matrix = conic.matrix;
		outputs[0].algorithm = this;
		conic.setMode(mode);
		return outputs;
	}

	@Override
	public int classify(AlgorithmArgs args) {
		return 0;
	}

	@Override
	public void initFromArgs(AlgorithmArgs args) {
		setInputs(new PGElement[] { args.getPoint(0), args.getPoint(1) });
	}

	@Override
	public boolean matches(AlgorithmArgs args) {
		return args.pointCount() == 2;
	}

	@Override
	public int getNumOutputs() {
		return 1;
	}

	@Override
	public void setComplexValues(Vector values) {
		// Only the first value is used, and it replaces the whole of t4.
		t4.assign((Complex) values.elementAt(0));
	}

	@Override
	public void collect(Collection<Action> actions) {
		actions.add(t4);
	}

	@Override
	public String format(ElementStyle style) {
		StringBuilder buf = new StringBuilder();
		buf.append(super.format(style));
		buf.append(";").append(t4.toText());
		return buf.toString();
	}

}
