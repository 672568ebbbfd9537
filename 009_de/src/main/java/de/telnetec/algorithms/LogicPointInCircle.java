package de.telnetec.algorithms;

import de.telnetec.geometry.Circle;
import de.telnetec.geometry.InfluenceBlocker;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;

/**
* !{if locale.iso639 = "de"}
* Algorithmus um zu bestimmen,  ob ein Punkt innerhalb eines Kreises liegt.
!{else}
	* Algorithm to determine whether a point is inside a circle.
!{end}
*/
public class LogicPointInCircle extends ElementAlgorithm {
	
	// The result of the calculation.
	de.telnetec.math.BooleanHolder resultFlag;
	
	// The point to be tested and the circle.
	Vec testPoint;
	de.telnetec.math.Circle circle;
	de.telnetec.math.Circle circleWork = new de.telnetec.math.Circle();
	
	// The output element.
	InfluenceBlocker resultOutput;
	Vec centerPoint = new Vec();
	Vec scratchVec = new Vec();
		
	/**
	 * Evaluates a working copy so the circle's transform is not changed. The output shows unless
	 * the normalized value is positive.
	 */
	public void updateResult() {
		circleWork.assign(circle);

		circleWork.evaluate(testPoint, centerPoint, scratchVec);
		centerPoint.normalize();

		resultOutput.setShowing(!centerPoint.isPositive());
	}

	public void setElements(PGElement[] elements){
		super.setElements(elements);
				
		try {
			// Input order is circle first, then point.
			testPoint = ((PointElement) input[1]).coords;
			circle = ((Circle) input[0]).transform;
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public PGElement[] createOutput(){
		output = new PGElement[1];
		output[0] = new InfluenceBlocker();
		resultOutput = (InfluenceBlocker) output[0];
		output[0].algorithm = this;
		resultFlag = ((InfluenceBlocker) output[0]).state;
		return output; 
	}	
}
