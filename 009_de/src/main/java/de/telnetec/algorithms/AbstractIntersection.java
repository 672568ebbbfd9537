/*
 * Builds the cross matrix of point, sandwiches conic between its transpose and itself, makes that
 * product degenerate and splits it into startA and startB, which then take the combined flags of
 * conic and point.
 */
package de.telnetec.algorithms;

import de.telnetec.math.Matrix;
import de.telnetec.math.Vec;

public abstract class AbstractIntersection extends TracingAlgorithm {

	 protected Matrix conic;
	 protected Vec point;
	 protected Matrix resultConic = new Matrix();
	 protected Matrix tempConic = new Matrix();

	 public void updateResult() {
		 tempConic.setCrossMatrix(point);
		 resultConic.assign(tempConic).transpose().multiply(conic).multiply(tempConic);
		 resultConic.makeDegenerate(tempConic);
		 resultConic.splitDegenerate(startA, startB);

		 startA.setFlags((conic.flags | point.flags));
		 startB.setFlags((conic.flags | point.flags));
	 }

}
