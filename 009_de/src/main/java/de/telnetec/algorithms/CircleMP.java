package de.telnetec.algorithms;

import de.telnetec.geometry.Circle;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Conic;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortPolicy;

import java.util.Vector;

/**
 *  algorithm to compute a Circle around the first input point
 *  passing through the second input point
 */
public class CircleMP extends AbstractAlgorithm implements MultiAddable {

	Conic result;

	Vec p1, p2; //where our input-values reside

	/**
	* this will execute the algorithm and update the resulting element
	*/
	public void updateResult() {
		geometry.makeCircleThrough(p1, p2, result);
		// The status merges the bits of both inputs.
		result.setStatus(p1.status | p2.status);
	}

	public void setElements(PGElement[] input) {
		super.setElements(input);
		try {
			p1 = ((PointElement) this.input[0]).coordinates;
			p2 = ((PointElement) this.input[1]).coordinates;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initFromSelection(ElementList sel) {
		setElements(
			new PGElement[] {
				sel.getPoint(0),
				sel.getPoint(1)});
	}

	/** create a new output element, initialize it and link it to this algorithm */
	public PGElement[] createOutput() {
		output = new PGElement[1];
		output[0] = new Circle();
		output[0].algorithm = this;
		result = ((Circle) output[0]).transform;
		((Circle) output[0]).setGeometry(geometry);
		return output;
	}

	public PortPolicy getPortSpec() {
		return TwoPointPortFactory.getInstance();
	}

	public void addConnectors(
		Vector dest,
		PGElement morph) {
		// Adds a constraint that keeps the second input point on the output circle. It is
		// evaluated once so it starts from the current state.
		AbstractAlgorithm a = new IncidenceAlgorithm();
		a.setElements(new PGElement[] { input[1], output[0] });
		a.createOutput();
		a.updateResult();
		dest.addElement(a);
	}

	public int getSelectionStage(ElementList ges) {
		// The stage equals the number of selected points.
		return ges.countPoints();
	}

	public boolean matchesSelection(ElementList sel) {
		return sel.countPoints() == 2;
	}

	public int getVariant() {
		return 0;
	}

	/** describes the circle as CircleByRadius while only the first input is marked */
	public String labelFor(PGElement e, GeometryModel c) {
		// Every other marking case returns null, so callers must handle null. The radius is
		// measured anew in model c on each call.
		if (input[0].isMarked() && !input[1].isMarked()) {
			Complex radius = new Complex();
			c.distance(p1, p2, radius);
			return "("
				+ e
				+ "):=CircleByRadius("
				+ input[0]
				+ ","
				+ radius
				+ ");";
		} else
			return null;
	}

	/** skips the default clearing while only the first input is marked */
	public void onClear() {
		// This uses the same condition as labelFor; in that case nothing is cleared, so the two
		// methods must stay in sync.
		if (input[0].isMarked() && !input[1].isMarked())
			;
		else
			super.onClear();
	}

}
