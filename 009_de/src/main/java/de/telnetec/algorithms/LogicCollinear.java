package de.telnetec.algorithms;

/**
* !{if locale.iso639 = "de"}

* Algorithmus zur Ermittlung, ob drei Punkte kollinear sind.
*
!{else}

* Algorithm to determine whether three points are collinear.

!{end}
*/
public class LogicCollinear extends LogicOrientationPPP {
	
	public void updateResult() {
		projectedA.assign(pointA).normalize();
		projectedB.assign(pointB).normalize();
		projectedC.assign(pointC).normalize();
		
		// Collinear when the determinant of the three normalized vectors is real and zero.
		determinant.setDeterminant(projectedA , projectedB , projectedC);
		resultOutput.setShowing(determinant.isReal() && determinant.isZero());
	}
}
