/*
 * Builds the line through a point perpendicular to a line. compute multiplies the geometry's dual
 * absolute by the line vector, crosses the product with the point and writes the result into the
 * output line, ORing both input flags onto it.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Action;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Stack;
import java.util.Vector;

@Load
public class Orthogonal extends Algorithm implements Definable, Constructible {

	private ConicMatrix perpHelper;

	Vec lineRef, pointRef, resultVec;

	public int getOrder() {
		return 1;
	}

	public de.telnetec.ports.Environment2 getKind() {
		return EnvironmentProvider.get();
	}

	public void compute() {
		resultVec.setProduct(perpHelper, lineRef).crossWith(pointRef)
				.applyFlag(pointRef.flag | lineRef.flag);
	}

	/**
	 * Inputs are ordered line then point, matching initFromArgs and initFromStack.
	 */
	public void setInputs(PGElement e[]) {
		super.setInputs(e);
		try {
			pointRef = ((PGPoint) inputs[1]).coords;
			lineRef = ((PGLine) inputs[0]).coords;
			perpHelper = geometry.getDualAbsolute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getTypeName() {
		return "line_perpendicular_to_line_through_point";
	}

	public PGElement[] createElements(AlgorithmPort g) {
		outputs = new PGElement[] { new PGLine(g) };
		resultVec = ((PGLine) outputs[0]).coords;
		outputs[0].algorithm = this;
		return outputs;
	}

	public int classify(AlgorithmArgs args) {
		if (args.pointCount() >= 2)
			return 0;
		if (args.lineCount() >= 2)
			return 1;
		if (args.pointCount() == 1 && args.lineCount() == 0)
			return 2;
		if (args.pointCount() == 0) {
			if (args.lineCount() == 0)
				return 4;
			return 3;
		}
		return 4;
	}

	public void initFromArgs(AlgorithmArgs args) {
		setInputs(new PGElement[] { args.getLine(0), args.getPoint(0) });
	}

	public boolean matches(AlgorithmArgs args) {
		return args.pointCount() == 1 && args.lineCount() == 1;
	}

	/**
	 * Only the point is tied to the result line; no step links the input line.
	 */
	public void addIncidenceSteps(Vector<ConstructionStep> see, PGElement dragElement) {
		ConstructionStep cs = new IncidenceAlgorithm();
		cs.setInputs(new PGElement[] { inputs[1], outputs[0] });
		cs.createElements(dragElement.port);
		cs.compute();
		see.addElement(cs);
	}

	/**
	 * The top two entries may come in either order; the swap makes l the line and p the point
	 * before the output line below them is popped and reused.
	 */
	public void initFromStack(Stack<Action> argumentStack) {
		System.out.println("argumentStack.size() = " + argumentStack.size());
		System.out.println("argumentStack = " + argumentStack);
		PGElement p = (PGElement) argumentStack.pop();
		PGElement l = (PGElement) argumentStack.pop();
		if (p instanceof PGLine) {
			PGElement h = p;
			p = l;
			l = h;
		}
		PGLine orthogonal = (PGLine) argumentStack.pop();
		setInputs(new PGElement[] { l, p });
		outputs = new PGElement[] { orthogonal };
		resultVec = orthogonal.coords;
		orthogonal.algorithm = this;
	}
}
