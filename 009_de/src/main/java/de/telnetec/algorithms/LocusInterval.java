/*
 * Traces a locus by moving a point linearly between two endpoints and sampling the traced point at
 * each parameter step. computeParameters fills the interval and phaseOffset according to kind.
 * startTrace or traceToPoint then reset direction, angle and paramPosition and place the moving
 * point at the start. Repeated stepTrace or advanceToTarget calls advance paramPosition and
 * reposition the moving point through its Interactive algorithm, returning 0 to continue and 3 to
 * stop. Setting Construction.committing at trace start makes computeParameters return early, so
 * the interval is not recomputed while the trace moves the point.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Point2;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.geometry.TraceElement;
import de.telnetec.geometry.VisitableElement;
import de.telnetec.math.Vec;
import de.telnetec.math.VecBase;

/**
 * Locus of a point moving along an interval.
 */ 
public class LocusInterval extends Locus implements Definable {
	
	/**
	 * Dehomogenized interval endpoints, filled only by case 1 of computeParameters; interpolate
	 * blends between startPoint and endPoint by currentAngle.
	 */
	private Vec startPoint = new Vec ();
	
	private Vec endPoint = new Vec();
	
	/**
	 * Scratch vector reused at every step to avoid allocation.
	 */
	private Vec currentPoint = new Vec();
	
	/**
	 * The single output is a VisitableElement whose defined flag is taken from isDefined2 at
	 * creation time.
	 */
	public PGElement[] createOutput(){
		resultElement = new VisitableElement();
		output = new PGElement[] { resultElement };
		output[0].algorithm = this;
		((PGElement) (output[0])).flipped = true;
		((TraceElement) (output[0])).defined = isDefined2();
		return output; 
	}	

	/**
	 * Starts a coordinate trace at parameter phaseOffset, stores the traced point in both result
	 * and lastPoint, and returns 0 if the traced point is visible, else 1.
	 */
	public int traceToPoint(Vec result) {
		parameterDef = (Interactive) super.movingPoint.algorithm;
		resultElement.dispatcher.userAttributes.userAttributes.dispatch(3);
		resultElement.dispatcher.userAttributes.userAttributes.dispatchRange(0, 4);
		// Blocks computeParameters from rebuilding the interval while the trace moves the moving
		// point.
		Construction.committing = true;
		resultElement.dispatcher.userAttributes.enabled = false;
		
		direction = 1;
		currentAngle = phaseOffset;
		paramPosition = 0;
		
		// Position the moving point for the current parameter
		currentPoint.interpolate((VecBase) startPoint, (VecBase) endPoint, currentAngle);
		ellipsePoint.assign(currentPoint);
		// Moves the moving point to ellipsePoint through its own interactive algorithm, then
		// propagates the change to the result's dispatcher.
		parameterDef.applyTo(super.movingPoint, ellipsePoint);
		resultElement.dispatcher.userAttributes.dispatchFrom(parameterDef);

		// lastPoint is the start coordinate that stepTrace compares against to detect a closed
		// locus.
		lastPoint.assign(tracedPoint.coords);
		result.assign(tracedPoint.coords);
		if (((PGElement) tracedPoint).visible) return 0;
		return 1;
	}
        	
	/**
	 * Same setup as traceToPoint, but it captures targetElement's state instead of coordinates;
	 * advanceToTarget later compares against it with matchesState.
	 */
	public int startTrace() {
		
		parameterDef = (Interactive) super.movingPoint.algorithm;
		resultElement.dispatcher.userAttributes.userAttributes.dispatch(3);
		resultElement.dispatcher.userAttributes.userAttributes.dispatchRange(0, 4);
		Construction.committing = true;
		resultElement.dispatcher.userAttributes.enabled = false;
		
		direction = 1;
		currentAngle = phaseOffset;
		paramPosition = 0;
		
		// Position the moving point for the current parameter
		currentPoint.interpolate((VecBase) startPoint, (VecBase) endPoint, currentAngle);
		ellipsePoint.assign(currentPoint);
		parameterDef.applyTo(super.movingPoint, ellipsePoint);
		resultElement.dispatcher.userAttributes.dispatchFrom(parameterDef);

		captureState(targetElement);
		
		if (((PGElement) targetElement).visible) return 0;
		return 1;
	}

	/**
	 * Example with direction 1: at paramPosition 0.95 and snapIncrement 0.1, ceil(0.95)=1 is below
	 * ceil(1.05)=2, so snapHelper becomes 1 - 0.95 and the step ends at 1. From 0 the clamp is
	 * skipped and the step reaches 0.1.
	 */
	public int stepTrace(double snapIncrement, Vec result) {
		double snapHelper = snapIncrement * direction;
				
		// Do not step across an integer parameter value
		if (direction==1 && Math.ceil(paramPosition) != paramPosition) {
			if ((Math.ceil(paramPosition) < Math.ceil(paramPosition+snapHelper))) {
				snapHelper = Math.ceil(paramPosition) - paramPosition;
			}
		} 
		if (direction==-1 && Math.floor(paramPosition) != paramPosition) {
			if ((Math.floor(paramPosition) > Math.floor(paramPosition+snapHelper))) {
				snapHelper = Math.floor(paramPosition) - paramPosition;
			}			
		}
		
		paramPosition += snapHelper;

		currentAngle = phaseOffset + paramPosition;
		currentPoint.interpolate((VecBase) startPoint, (VecBase) endPoint, currentAngle);
		ellipsePoint.assign(currentPoint);
		parameterDef.applyTo(super.movingPoint, ellipsePoint);
		resultElement.dispatcher.userAttributes.dispatchFrom(parameterDef);

		// For flagged output, dispatches 3 then 2 on the result element's dispatcher after each
		// move.
		if (((TraceElement) output[0]).flagged) {
			resultElement.dispatcher.dispatch( 3 );
			resultElement.dispatcher.dispatch( 2 );
		}
		
		// An invisible traced point ends the trace before result is written.
		if (!((PGElement) tracedPoint).visible) return 3;

		result.assign(tracedPoint.coords);
		
		// On a segment pivot, the trace stops once the moving point's parameter is below 0.00001
		// or at least 0.9999.
		if (super.pivot instanceof SegmentElement) {
			double segPos = ((PointOnLine) ((PointElement) super.movingPoint).algorithm).position.parameter; 
			if (segPos >= 0.9999  || segPos < 0.00001) return 3;
		}
		
		// Only at integer parameters going forward: a traced point within 1e-6 of the start means
		// the locus has closed.
		if ( paramPosition == Math.ceil(paramPosition) && direction == 1 ) {
			if (result.distanceTo(lastPoint) < 0.000001 ) { 
				return 3;
			}
		}

		return 0;
	}
	
	/**
	 * Same stepping as stepTrace, but it tests targetElement's visibility and compares against the
	 * captured state instead of coordinates.
	 */
	public int advanceToTarget(double snapIncrement) {
		double snapHelper = snapIncrement * direction;
				
		// Do not step across an integer parameter value
		if (direction==1 && Math.ceil(paramPosition) != paramPosition) {
			if ((Math.ceil(paramPosition) < Math.ceil(paramPosition+snapHelper))) {
				snapHelper = Math.ceil(paramPosition) - paramPosition;
			}
		} 
		if (direction==-1 && Math.floor(paramPosition) != paramPosition) {
			if ((Math.floor(paramPosition) > Math.floor(paramPosition+snapHelper))) {
				snapHelper = Math.floor(paramPosition) - paramPosition;
			}			
		}
		
		paramPosition += snapHelper;

		currentAngle = phaseOffset + paramPosition;
		currentPoint.interpolate((VecBase) startPoint, (VecBase) endPoint, currentAngle);
		ellipsePoint.assign(currentPoint);
		parameterDef.applyTo(super.movingPoint, ellipsePoint);
		resultElement.dispatcher.userAttributes.dispatchFrom(parameterDef);

		if (((TraceElement) output[0]).flagged) {
			resultElement.dispatcher.dispatch( 3 );
			resultElement.dispatcher.dispatch( 2 );
		}

		if (!((PGElement) targetElement).visible) return 3;
		
		if (super.pivot instanceof SegmentElement) {
			double segPos = ((PointOnLine) ((PointElement) super.movingPoint).algorithm).position.parameter; 
			if (segPos >= 0.9999 || segPos < 0.00001) return 3;
		}
		
		if ( paramPosition == Math.ceil(paramPosition) && direction == 1 ) {
			if (matchesState(targetElement)) return 3;
		}
		
		return 0;
	}


	public void updateResult() {
		((TraceElement) output[0]).dirty = true;
		computeParameters();
	}

	/**
	 * Does nothing while committing. Kinds other than 0, 1 and 2 leave all fields unchanged.
	 */
	public void computeParameters() {

		if (Construction.committing) return;
		switch (super.kind) {
			case 0 :
				
				baseLine.copyCoords(pointVec);
				pointVec.dehomogenize();
				originVec.assign(movingPoint.coords).dehomogenize();
				// Euclidean distance between the dehomogenized points; for (3,4) and (0,0) it is
				// 5.
				baseLength = Math.sqrt((pointVec.x - originVec.x) * (pointVec.x - originVec.x) + (pointVec.y - originVec.y) * (pointVec.y - originVec.y));
				axisX = baseLength;
				axisY = 0.0D;
				axisZ = 0.0D;
				centerX = 0.0D;
				centerY = baseLength;
				centerZ = 0.0D;
				// atan2 takes dx as its first argument and dy as its second, then piValue is
				// added.
				phaseOffset = Math.atan2(pointVec.x - originVec.x, pointVec.y - originVec.y) + piValue;
				return;
				
			case 1 :

				// Requires the pivot's algorithm to have at least two Point2 inputs, which become
				// the interval ends.
				startPoint.assign(((Point2) pivot.algorithm.getInputElements()[0]).coords).dehomogenize();
				endPoint.assign(((Point2) pivot.algorithm.getInputElements()[1]).coords).dehomogenize();

				double segPos = ((PointOnLine) movingPoint.algorithm).position.parameter;					
				pointVec.assign(pivot.coords).normalize().normalizeSign();
				originVec.assign(movingPoint.coords).normalize().normalizeSign();
				
				axisVec.cross(pointVec, originVec);
				baseLength =
							Math.sqrt(
								(pointVec.x
									- originVec.x)
									* (pointVec.x
										- originVec.x)
									+ (pointVec.y
										- originVec.y)
										* (pointVec.y
											- originVec.y));
				axisX = axisVec.x;
				axisY = axisVec.y;
				axisZ = axisVec.z;
				centerX = originVec.x;
				centerY = originVec.y;
				centerZ = originVec.z;
				pointVec.set(0.0D, 0.0D, 0.0D);
				// Starting at the moving point's current segment parameter makes the trace begin
				// where the point already sits.
				phaseOffset = segPos;
				return;
				
			case 2 :
				// Axis (-y, x, 0) lies perpendicular, in the xy components, to the cross product
				// of the moving point and REFERENCE_POINT.
				originVec.cross(movingPoint.coords, Vec.REFERENCE_POINT).normalizeSign();
				axisVec.set(-originVec.y, originVec.x, 0.0D);
				axisX = axisVec.x;
				axisY = axisVec.y;
				axisZ = axisVec.z;
				centerX = originVec.x;
				centerY = originVec.y;
				centerZ = originVec.z;
				phaseOffset = 0.0D;
				pointVec.set(0.0D, 0.0D, 0.0D);
				return;
		}
	}
}
