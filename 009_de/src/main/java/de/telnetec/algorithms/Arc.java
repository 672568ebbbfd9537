/*
 * Defines an arc through three points as one ArrowElement whose head, tail and side vectors are
 * the input point vectors themselves. setElements and createOutput each wire those vectors when
 * the other has already run, so either call order connects them.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ArrowElement;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;

import java.util.Vector;

public class Arc extends CircleBy3 implements Definable {

	public void setElements(PGElement objects[]) {
		// The parent must be Euclidean; a failed cast is caught and printed, and the fields after
		// it stay unset.
		input = objects.clone();
		try {
			isotropicPlus = ((Euclidean) parent).getIsotropicPlus();
			isotropicMinus = ((Euclidean) parent).getIsotropicMinus();
			firstVec = ((PointElement) input[0]).g;
			secondVec = ((PointElement) input[1]).g;
			thirdVec = ((PointElement) input[2]).g;
			if (output != null && output[0] != null) {
				((ArrowElement) output[0]).headVec = firstVec;
				((ArrowElement) output[0]).tailVec = secondVec;
				((ArrowElement) output[0]).sideVec = thirdVec;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createOutput() {
		output = new PGElement[1];
		output[0] = new ArrowElement();
		transform = ((ArrowElement) output[0]).transform;
		output[0].algorithm = this;
		// euclideanModel is true only when the style's class is exactly Euclidean, not a subclass.
		if (getStyle() != null)
			((ArrowElement) output[0]).euclideanModel = getStyle().getClass() == Euclidean.class;
		if (firstVec != null) {
			((ArrowElement) output[0]).headVec = firstVec;
			((ArrowElement) output[0]).tailVec = secondVec;
			((ArrowElement) output[0]).sideVec = thirdVec;
		}
		return output;
	}

	public void addSegments(Vector segmentHandles, PGElement element) {
	}

}
