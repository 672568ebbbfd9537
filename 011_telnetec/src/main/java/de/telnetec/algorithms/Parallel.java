/*
 * Builds the line through a point that is parallel to a given line. In a Euclidean geometry there
 * is one output: the given line meets the geometry's infinite line in a direction point, and that
 * point is joined with the given point. In any other geometry there are two outputs: the given
 * line is intersected with the absolute conic, and each of the two hits is joined with the point
 * into firstLine and secondLine. The Euclidean test, repeated in most methods, decides the number
 * of outputs, the interaction type and whether the inherited curve-tracing steps (minimum parents,
 * applyResult, refreshState) run. setFromStack rebuilds the step from a stack of saved elements.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Action;
import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.Environment2;
import de.telnetec.proguard.Load;

import java.util.Stack;
import java.util.Vector;

/**
 * line parallel to another one through a specified point
 */
@Load
public class Parallel extends CurveTracingAlgorithm implements Definable, Constructible {

	// point the parallel passes through
	Vec point;

	// line the result is parallel to
	Vec line;

	/**
	 * Set only when the geometry is Euclidean; it then holds the geometry's infinite line.
	 */
	private Vec lineDirection;
	// for parallel line
	Vec parallelLine;

	/**
	 * Scratch points that take the two intersections of the given line with the absolute conic in
	 * the non-Euclidean branch.
	 */
	Vec tmpA = new Vec(0, 0, 0);
	Vec tmpB = new Vec(0, 0, 0);

	ConicMatrix absolute;

	@Override
	public int getDimension() {
		return 1;
	}

	@Override
	public Environment2 getStyle() {
		return Environments.getDefault();
	}

	@Override
	public void compute() {
		if ((geometry instanceof Euclidean)) {
			// Meeting the line with the infinite line gives its point at infinity, and crossWith
			// then joins that point with the given point. The result carries the OR of both
			// inputs' invalid flags.
			parallelLine.cross(line, lineDirection).crossWith(point).setInvalid(point.invalid | line.invalid);
		} else {
			// non-Euclidean geometries have two parallels through the point
			absolute.intersect(line, tmpA, tmpB);
			firstLine.cross(tmpA,point).setInvalid(point.invalid|line.invalid);
			secondLine.cross(tmpB,point).setInvalid(point.invalid|line.invalid);
		}
	}

	@Override
	public void setParents(PGElement[] o) {
		super.setParents(o);
		try {
			// Parent order is line at index 0 and point at index 1, which initFromArgs and
			// setFromStack both follow.
			point = ((PGPoint) parents[1]).coords;
			line = ((PGLine) parents[0]).coords;
			if ((geometry instanceof Euclidean)) {
				lineDirection = ((Euclidean) geometry).infiniteLine();
			}
			// The absolute conic is fetched in every geometry but is only read by the
			// non-Euclidean branch of compute.
			absolute = geometry.absoluteConic();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getTypeName() {
		return "line_parallel_to_line_through_point";
	}

	@Override
	public PGElement[] createElements(AlgorithmPort port) {
		if ((geometry instanceof Euclidean)) {
			outputs = new PGElement[1];
			outputs[0] = new PGLine(port);
			parallelLine = ((PGLine) outputs[0]).coords;
			outputs[0].algorithm = this;
		} else {
			outputs = new PGElement[2];
			outputs[0] = new PGLine(port);
			outputs[1] = new PGLine(port);
			outputs[0].algorithm = this;
			outputs[1].algorithm = this;
		}
		return outputs;
	}

	@Override
	public int classify(AlgorithmArgs a) {
		// The tests run in order, so two or more points win over any line count. Traces: one point
		// and no line give 2. One line and no point give 3. No points and no lines give 4. One
		// point with one line passes every earlier test and returns 4.
		if (a.pointCount() >= 2) {
			return 0;
		} else if (a.lineCount() >= 2) {
			return 1;
		} else if ((a.pointCount() == 1) && (a.lineCount() == 0)) {
			return 2;
		} else if (a.pointCount() == 0) {
			if (a.lineCount() == 0) {
				return 4;
			}
			return 3;
		} else {
			return 4;
		}
	}

	@Override
	public void initFromArgs(AlgorithmArgs a) {
		setParents(new PGElement[] { a.line(0), a.point(0) });
	}

	@Override
	public boolean matches(AlgorithmArgs a) {
		return (a.pointCount() == 1) && (a.lineCount() == 1);
	}

	@Override
	public int getInteractionType() {
		if ((geometry instanceof Euclidean)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getMinParents() {
		// The Euclidean single-line case asks for no minimum parents and, in the two methods
		// below, skips the inherited result handling.
		if ((geometry instanceof Euclidean)) {
			return 0;
		}
		return super.getMinParents();
	}

	@Override
	public void applyResult() {
		if ((geometry instanceof Euclidean)) {
			return;
		}
		super.applyResult();
	}

	@Override
	public void refreshState() {
		if ((geometry instanceof Euclidean)) {
			return;
		}
		super.refreshState();
	}

	@Override
	public void addHelpers(Vector<ConstructionStep> v, PGElement l) {
		ConstructionStep s = new IncidenceAlgorithm();
		// The given point must lie on the added line, either of the two.
		s.setParents(new PGElement[] { parents[1], l });
		s.createElements(l.port);
		s.compute();
		v.addElement(s);
	}

	@Override
	public void setFromStack(Stack<Action> argumentStack) {
		System.out.println("argumentStack.size() = " + argumentStack.size());
		System.out.println("argumentStack = " + argumentStack);
		// line arguments first, then point
		PGElement a1 = (PGElement) argumentStack.pop(), a2 = (PGElement) argumentStack.pop();
		if (a1 instanceof PGLine) {
			// if first argument is the line, swap
			PGElement h = a2;
			a2 = a1;
			a1 = h;
		}
		// A third element must be on the stack. That existing line is reused as the only output,
		// and its coordinates become parallelLine.
		PGLine l = (PGLine) argumentStack.pop();
		setParents(new PGElement[] { a2, a1 });
		outputs = new PGElement[] { l };
		parallelLine = l.coords;
		l.algorithm = this;
	}
}
