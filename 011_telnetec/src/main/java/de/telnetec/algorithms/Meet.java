/*
 * Computes the point where two lines meet as the cross product of their coordinate vectors,
 * written straight into the output point, with both inputs' flags ORed onto it. Inputs come
 * through setInputs from initFromArgs or initFromStack. The output comes from createElements or is
 * the popped point.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.ConstrainedLine;
import de.telnetec.geometry.ConstructionMode;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Action;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Stack;
import java.util.Vector;

@Load
public class Meet extends Algorithm implements Definable {

	/**
	 * All three alias element coordinates, so compute reads and writes the elements directly.
	 */
	Vec lineA, lineB, meetPoint;

	public void compute() {
		meetPoint.setCross(lineA, lineB).applyFlag(lineA.flag | lineB.flag);
	}

	public void setInputs(PGElement e[]) {
		super.setInputs(e);
		try {
			lineA = ((PGLine) inputs[0]).coords;
			lineB = ((PGLine) inputs[1]).coords;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public PGElement[] createElements(AlgorithmPort g) {
		outputs = new PGElement[] { new PGPoint(g) };
		meetPoint = ((PGPoint) outputs[0]).coords;
		outputs[0].algorithm = this;
		return outputs;
	}

	public void initFromArgs(AlgorithmArgs args) {
		setInputs(new PGElement[] { args.getLine(0),args.getLine(1)});
	}

	/**
	 * More than two lines gives 0, exactly one gives 1, and zero or two give 2.
	 */
	public int classify(AlgorithmArgs args) {
		if (args.lineCount() > 2)
			return 0;
		if (args.lineCount() == 1)
			return 1;
		return 2;
	}

	public boolean matches(AlgorithmArgs args) {
		return args.lineCount() == 2;
	}

	/**
	 * Adds one incidence step per input line, each tying that line to the meet point and computed
	 * at once.
	 */
	public void addIncidenceSteps(Vector<ConstructionStep> see, PGElement dragElement) {

		ConstructionStep cs = new IncidenceAlgorithm();
		cs.setInputs(new PGElement[] { inputs[0], outputs[0] });
		cs.createElements(dragElement.port);
		cs.compute();
		see.addElement(cs);

		cs = new IncidenceAlgorithm();
		cs.setInputs(new PGElement[] { inputs[1], outputs[0] });
		cs.createElements(dragElement.port);
		cs.compute();
		see.addElement(cs);

	}

	private boolean lUseBounds = true;

	/**
	 * ANDs the bounds checks of any constrained input lines; plain lines add no limit, and after
	 * disableBounds every drag is accepted.
	 */
	public boolean acceptsDrag(Vec dragVec) {

		boolean r = true;

		if (lUseBounds) {
			if (inputs[0] instanceof ConstrainedLine)
				r &= ((ConstrainedLine) (inputs[0])).isWithinBounds(dragVec);
			if (inputs[1] instanceof ConstrainedLine)
				r &= ((ConstrainedLine) (inputs[1])).isWithinBounds(dragVec);
		}

		return r;
	}

	public void disableBounds() {
		lUseBounds = false;
	}

	public String describe(PGElement elem, ConstructionMode con) {
		return describeDefault(elem, con);
	}

	public void prepare() {
	}

	public String getTypeName() {
		return "point_intersection_of_two_lines";
	}

	/**
	 * Pops in reverse push order: second line, first line, then the existing output point, which
	 * is reused instead of created.
	 */
	public void initFromStack(Stack<Action> argumentStack) {
		System.out.println("argumentStack.size() = " + argumentStack.size());
		PGLine l2 = (PGLine) argumentStack.pop();
		PGLine l1 = (PGLine) argumentStack.pop();
		PGPoint p = (PGPoint) argumentStack.pop();

		setInputs(new PGElement[] { l1, l2 });
		outputs = new PGElement[] { p };
		meetPoint = p.coords;
		p.algorithm = this;

	}

}
