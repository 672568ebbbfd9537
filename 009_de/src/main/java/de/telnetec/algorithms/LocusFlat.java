/*
 * Computes the straight locus of the traced element from two samples: the cross product of two
 * homogeneous points is the line through them, and that of two lines is their meeting point.
 * createOutput picks the output type and aliases planeVec to its coordinates, so it must run
 * before updateResult.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Point2;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;

public class LocusFlat extends Locus implements Definable {
	
	Vec planeVec, pointSample = new Vec(), secondSample = new Vec();

	public LocusFlat() {
	}

	
	public void updateResult() {
		if (!Construction.committing) {
			computeParameters();
			
			Construction.committing = true;
			traceToPoint(pointSample);
			stepLinear(0.01, secondSample);
			endTraceMode();
			Construction.committing = false;
			
			planeVec.cross(pointSample, secondSample).normalize();
		}
	}
	
	public PGElement[] createOutput() {
		if  (tracedPoint instanceof PointElement) { 
			output = new PGElement[] { new LineElement() };
		} else {
			output = new PGElement[] { new PointElement() };
		}
		
		output[0].algorithm = this;
		output[0].flipped = true;
		planeVec = ((Point2) output[0]).coords;
		
		return output;
	}
}
