package de.telnetec.algorithms;

import de.telnetec.geometry.InfluenceBlocker;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.BooleanHolder;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
* !{if locale.iso639 = "de"}
	Algorithmus zur Ermittlung der Orientierung dreier Punkte
	in der euklidischen Ebene.

!{else}
	Algorithm to determine how three points are oriented in the euclidean plane.

!{end}
*/
public class LogicOrientationPPP extends ElementAlgorithm {
	
	// The result of the calculation.
	BooleanHolder resultValue;
			
	// The points.
	Vec pointA;
	Vec pointB;
	Vec pointC;
	InfluenceBlocker resultOutput;

	Vec projectedA = new Vec();
	Vec projectedB = new Vec();
	Vec projectedC = new Vec();
	Complex determinant = new Complex();
	
	/**
	 * Works on normalized copies so the input coordinates stay unchanged. Output shows only for a
	 * real determinant below -1e-9, so near-collinear points count as false.
	 */
	public void updateResult() {
		projectedA.assign(pointA).normalize();
		projectedB.assign(pointB).normalize();
		projectedC.assign(pointC).normalize();
			
		determinant.setDeterminant(projectedA , projectedB , projectedC);
		resultOutput.setShowing(determinant.isReal() && determinant.re < -1e-9);
	}

	/**
	 * Needs three point inputs. If there are fewer, or a wrong type, the exception is printed and
	 * the missing fields stay null.
	 */
	public void setElements(PGElement[] elements){
		super.setElements(elements);
				
		try {
			pointA = ((PointElement) input[0]).coords;
			pointB = ((PointElement) input[1]).coords;
			pointC = ((PointElement) input[2]).coords;
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}
	
	public PGElement[] createOutput(){
		output = new PGElement[1];
		output[0] = new InfluenceBlocker();
		resultOutput = (InfluenceBlocker) output[0];
		output[0].algorithm = this;
		// resultValue is the output's own state holder.
		resultValue = ((InfluenceBlocker) output[0]).state;
		return output; 
	}	
}
