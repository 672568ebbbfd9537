package de.telnetec.algorithms;

import de.telnetec.geometry.Circle;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Conic;
import de.telnetec.math.Vec;

/**
 *  algorithm to compute a Circle around the third input point
 *  whose radius is the distance between the first two input points
 */
public class Compass extends AbstractAlgorithm implements Definable {

	Conic result;

	Vec p1, p2, p3; //where our input-values reside

	Complex intersectionPoint = new Complex();

	public void updateResult() {
		// If distance reports failure, the circle becomes undefined instead of keeping its
		// previous shape.
		if (geometry.distance(p1, p2, intersectionPoint))
			geometry.makeCircle(p3, intersectionPoint, result);
		else
			result.assign(geometry.getUndefinedConic());
		// The status is set from all three inputs even when the circle is undefined.
		result.setStatus(p1.status | p2.status | p3.status);
	}

	public void setElements(PGElement[] input) {
		super.setElements(input);
		try {
			p1 = ((PointElement) this.input[0]).coordinates;
			p2 = ((PointElement) this.input[1]).coordinates;
			p3 = ((PointElement) this.input[2]).coordinates;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getSelectionStage(ElementList ges) {
		// While fewer than 3 points are selected, the stage is the count plus one (2 points give
		// stage 3); with 3 or more it is 0.
		if (ges.countPoints() < 3)
			return ges.countPoints() + 1;
		else
			return 0;
	}

	/** create a new output element, initialize it and link it to this algorithm */
	public PGElement[] createOutput() {
		output = new PGElement[1];
		output[0] = new Circle();
		result = ((Circle) output[0]).transform;
		output[0].algorithm = this;
		((Circle) output[0]).setGeometry(geometry);
		return output;
	}

	public void initFromSelection(ElementList sel) {
		// Selection order is kept: the first two points give the radius and the third is the
		// center.
		setElements(sel.toArray());
	}

	public boolean matchesSelection(ElementList sel) {
		return sel.countPoints() == 3;
	}
}
