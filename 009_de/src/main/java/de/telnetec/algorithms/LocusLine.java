/*
 * Produces a straight-line locus by tracing two nearby points and joining them. createOutput makes
 * a LineElement and aliases lineVector to its coords, so it must run before updateResult, which
 * writes the line straight into the output.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * Locus that is a line, determined by two traced points.
 */
public class LocusLine extends Locus implements Definable {

	Vec lineVector;
	
	Vec lineStartPoint = new Vec();
	
	Vec lineEndPoint = new Vec();
	
	public void updateResult() { 
		Dispatcher dispatcherOld = resultElement.dispatcher;
		if (!Construction.committing) {
			super.updateResult();
			// Committing stays true during both traces and is reset afterwards.
			Construction.committing = true;
			
			// Trace two points of the locus and join them
			traceToPoint(lineStartPoint);
			stepLinear(0.01, lineEndPoint);
			endTraceMode();
			
			Construction.committing = false;
			// The cross product of two homogeneous points gives the line through them.
			lineVector.cross(lineStartPoint, lineEndPoint).normalize();
		}
	}

	public PGElement[] createOutput() {
		output = new PGElement[1];
		output[0] = new LineElement();
		output[0].algorithm = this;
		((PGElement) output[0]).flipped = true;
		
		lineVector = ((LineElement) output[0]).coords;
		return output;
	}
}
