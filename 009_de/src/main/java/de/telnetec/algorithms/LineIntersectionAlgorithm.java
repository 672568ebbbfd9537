/*
 * Maps a point through a function element and writes the normalized image into a new output point.
 * Input order matters: updateResult casts input[0] to FunctionElement and uses input[1] as the
 * point, which is the order setFromSelection builds.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.FunctionElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Selection;

public class LineIntersectionAlgorithm extends AbstractAlgorithm implements
	Definable {

	PGElement line;

	public void updateResult() {
		((PointElement) output[0]).position
			.set(
				((FunctionElement) input[0]).transformPoint(
					((PointElement) line).position))
			.normalize();
	}

	public void setElements(PGElement[] elements) {
		try {
			input = elements.clone();
			try {
				line = input[1];
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
		}
	}

	public PGElement[] createOutput() {
		output = new PGElement[1];
		output[0] = new PointElement();
		output[0].algorithm = this;
		return output;
	}

	/**
	 * Asks for one more point while fewer than two are selected, e.g. 0 points gives 1 and 1 gives
	 * 2; otherwise it gives 0.
	 */
	public int getPointCount(Selection selection) {
		if (selection.countPoints() < 2)
			return selection.countPoints() + 1;
		else
			return 0;
	}

	public void setFromSelection(Selection selection) {
		setElements(
			new PGElement[] {
				selection.getGeometricElement(0),
				selection.getPoint(0)
		});
	}

	public boolean acceptsSelection(Selection selection) {
		return selection.countGeometric() == 1 && selection.countPoints() == 1;
	}

}
