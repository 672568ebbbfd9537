/*
 * Wires three point coordinate objects and an optional distance scale into one flagged output
 * element that shares them. setElements must run before createOutput, or the output receives
 * nulls.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Distance;
import de.telnetec.geometry.FlaggedElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class AngleMark extends AbstractAlgorithm {
	private Vec startVec, offsetVec, endVec;

	private Complex distance;

	public void setElements(PGElement objects[]) {
		super.setElements(objects);
		endVec = ((PointElement) input[0]).g;
		startVec = ((PointElement) input[1]).g;
		offsetVec = ((PointElement) input[2]).g;
		// Only exactly four inputs supply a Distance whose scale is shared; any other count leaves
		// the scale null.
		if (input.length != 4)
			distance = null;
		else
			distance = ((Distance) input[3]).scale;
	}

	public void updateResult() {

	}

	public PGElement[] createOutput() {
		output = new PGElement[1];
		output[0] = new FlaggedElement();
		output[0].algorithm = this;
		((FlaggedElement) output[0]).endVec = endVec;
		((FlaggedElement) output[0]).scale = distance;
		((FlaggedElement) output[0]).startVec = startVec;
		((FlaggedElement) output[0]).offsetVec = offsetVec;
		return output;
	};

}
