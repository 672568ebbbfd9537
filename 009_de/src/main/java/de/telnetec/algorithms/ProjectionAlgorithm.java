/*
 * Projects a point's position, using the squared value of a distance element, into the transform
 * of an output circle. The matrix field aliases the circle's transform, so updateResult changes
 * the circle in place. createOutput and setElements must both have run first.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circle;
import de.telnetec.geometry.Distance;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Selection;
import de.telnetec.math.Complex;
import de.telnetec.math.Matrix;
import de.telnetec.math.Vec;

public class ProjectionAlgorithm extends AbstractAlgorithm implements
		de.telnetec.algorithms.Definable {

	//Output
	Matrix matrix;
	// Input
	Vec direction;
	Complex center;

	// Helper variables
	Complex temp = new Complex();

	/**
	 * temp becomes center times center, e.g. 2 gives 4. The projection is written into matrix,
	 * which is then applied to direction.w.
	 */
	public void updateResult() {
		temp.set(center).multiply(center);
		parent.projectPoint(direction, temp, matrix);
		matrix.transformVector(direction.w);
	}

	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		try {
			center = ((Distance) input[1]).value;
			direction = ((PointElement) input[0]).position;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createOutput() {
		output = new PGElement[1];
		output[0] = new Circle();
		matrix = ((Circle) output[0]).transform;
		output[0].algorithm = this;
		((Circle) output[0]).setGeometry(parent);
		return output;
	}

	public void setFromSelection(Selection selection) {
		setElements(new PGElement[] {
			selection.getPoint(0), selection.getCircle(0)
		});
	}

	/**
	 * Never asks for extra points.
	 */
	public int getPointCount(Selection selection) {
		return 0;
	}

	public boolean acceptsSelection(Selection selection) {
		return selection.countPoints() == 1 && selection.getSingle()!=null;
	}
}
