/*
 * Computes the area of a polygon or a circle into a text element's area value. setElements chooses
 * the branch from the type of input 0. updateResult then either sums cross terms of consecutive
 * vertices or combines values taken from the circle's transform.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circle;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class Area extends AbstractAlgorithm {

	Vector points;
	de.telnetec.math.Circle transform;

	Vec prevPoint = new Vec(), curPoint = new Vec();

	de.telnetec.geometry.TextElement areaElement;

	private boolean isPolygon = false;

	private Complex sumA = new Complex();
	private Complex sumB = new Complex();
	private Complex sumC = new Complex();
	private Complex sumD = new Complex();
	private Complex cross = new Complex();
	private Complex term = new Complex();

	public void updateResult() {
		if (isPolygon) {
			// sum of the cross products of consecutive vertices
			prevPoint.set(((PointElement) points.lastElement()).g)
					.homogenize();
			areaElement.area.set(0, 0);
			for (int i = 0; i < points.size(); i++) {
				curPoint.set(((PointElement) points.elementAt(i)).g)
						.homogenize();
				cross.setFromPoints(prevPoint, curPoint, Vec.ORIGIN);
				areaElement.area.accumulate(cross);
				prevPoint.set(curPoint);
			}
			areaElement.area.scale(-2.0);
		}
		if (!isPolygon) {

			sumA.setFrom(transform);
			sumC.setNegatedFrom(transform);
			sumB.setHalfFrom(transform);
			sumD.setTwiceFrom(transform);

			sumA.add(sumD);
			sumC.add(sumB);
			cross.set(sumA).subtract(sumC);

			term.set(cross).add(cross).add(cross).conjugate();
			areaElement.area.setFromTransform(transform).multiply(term).add(
					Math.PI);
			// A negative real part is negated, so the reported value never has a negative real
			// part.
			if (areaElement.area.real < 0)
				areaElement.area.negate();
		}
	}

	public void setElements(PGElement objects[]) {
		super.setElements(objects);

		if (input[0] instanceof de.telnetec.geometry.PolygonElement) {
			points = ((de.telnetec.geometry.PolygonElement) input[0]).vertices;
			isPolygon = true;
		}
		if (input[0] instanceof Circle) {
			transform = ((Circle) input[0]).transform;
			isPolygon = false;
		}
	}

	public PGElement[] createOutput() {
		output = new PGElement[1];
		output[0] = new de.telnetec.geometry.TextElement();

		areaElement = (de.telnetec.geometry.TextElement) output[0];

		output[0].algorithm = this;
		return output;
	}

	public void setFromSelection(ElementList b) {
		// When one segment and one locus are both selected, the locus call runs last and its setup
		// wins.
		if (b.countSegments() == 1)
			setElements(new PGElement[] { b.getSegment(0) });
		if (b.countLoci() == 1)
			setElements(new PGElement[] { b.getLocus(0) });
	}
}
