/*
 * Traces a locus while the mover slides along a line instead of around a loop. The path
 * interpolates between the two outputs of the reference line's algorithm and starts at the mover's
 * current ratio. It follows the trace protocol of Locus, but one parameter unit is one unit of
 * interpolation rather than a half turn. When the watched element is lost or the mover nears a
 * segment end it stops with code 3 instead of turning back. Its output is a locus alias element.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGCoordinatePoint;
import de.telnetec.geometry.PGCoordinateSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGLocusAlias;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class LocusInterval extends Locus
	implements Definable {

	/**
	 * Interpolation end taken, dehomogenized, from the reference line's first algorithm output;
	 * endVec comes from the second.
	 */
	private Vec startVec = new Vec(0.0, 0.0, 0.0);
	private Vec endVec = new Vec(0.0, 0.0, 0.0);

	private Vec pointVec = new Vec(0.0, 0.0, 0.0);

	@Override
	public final PGElement[] createElements(Dispatcher port) {
	 	// locusElement is set here because the trace and advance methods take their dispatcher
	 	// from it.
	 	locusElement = new PGLocusAlias(port);
		outputs = new PGElement[] { locusElement };
		outputs[0].algorithm = this;
		outputs[0].algorithmOutput = true;
		locusElement.lineMode = locusPoint instanceof PGLine;
		return outputs;
	}

	@Override
	public final int initTraceTo(Vec last) {
		
		tracePoint = ((LocusPoint)mover.algorithm);

		Dispatcher port = locusElement.port;

		port.construction.context.enter(3);
		port.construction.context.setRange(0, 4);

		port.construction.frozen = true;
		port.construction.firstPass = false;

		stepSign = 1;

	    angle = startAngle;
	    parameter = 0.0;

		// At parameter 0 angle equals startAngle, the mover's ratio from recalculate, so the trace
		// starts where the mover stands.
		pointVec.interpolate(startVec, endVec, angle);

		point.assign(pointVec);

		tracePoint.setPosition(mover, point);

		port.construction.setExcludedElement(tracePoint);

		lastPoint.assign(locusPoint.coords);
		last.assign(locusPoint.coords);

		if (!locusPoint.reached) {
			return 1; // unreachable
		} else {
			return 0;
		}
	}
	
	/**
	 * Same as initTraceTo but snapshots targetElement for matchesState, returning 1 when the
	 * target is not reached.
	 */
	@Override
	public final int initTrace() {

		tracePoint = ((LocusPoint)mover.algorithm);

		Dispatcher port = locusElement.port;

		port.construction.context.enter(3);
		port.construction.context.setRange(0, 4);

		port.construction.frozen = true;
		port.construction.firstPass = false;

		stepSign = 1;

	    angle = startAngle;
	    parameter = 0.0;

		pointVec.interpolate(startVec, endVec, angle);

		point.assign(pointVec);

		tracePoint.setPosition(mover, point);

		port.construction.setExcludedElement(tracePoint);

		saveState(targetElement);

		if (!targetElement.reached) {
			return 1; // unreachable
		} else {
			return 0;
		}
	}
	
	@Override
	public final int traceAdvance(double increment, Vec result) {

		// never step across a whole parameter value
		double step = increment * stepSign;
		if(stepSign == 1 && Math.ceil(parameter) != parameter && Math.ceil(parameter) < Math.ceil(parameter + step)) {
			step = Math.ceil(parameter) - parameter;
		} 
		if(stepSign == -1 && Math.floor(parameter) != parameter && Math.floor(parameter) > Math.floor(parameter + step)) {
			step = Math.floor(parameter) - parameter;
		} 

		parameter += step;

	    // Parameter is added directly: a mover at ratio 0.3 with parameter 0.25 gives
	    // interpolation value 0.55.
	    angle = startAngle + parameter;

		pointVec.interpolate(startVec, endVec, angle);

		point.assign(pointVec);

		tracePoint.setPosition(mover, point);

		Dispatcher port = locusElement.port;		

		port.construction.setExcludedElement(tracePoint);
		
		if (((PGLocus) outputs[0]).followTracer) {
			port.renderStage(3);
			port.renderStage(2);
		}

		// Unlike Locus, losing the traced point ends the trace instead of reversing it.
		if(!locusPoint.reached) {
			return 3;
		}

		result.assign(locusPoint.coords);

		// stop near the ends of a segment
		if(referenceLine instanceof PGCoordinateSegment) {
			// The mover's algorithm must be a PointOnLine; a ratio of 0.9999 or more, or below
			// 0.00001, counts as reaching a segment end.
			double ratio = ((PointOnLine)((PGPoint)mover).algorithm).lineParam.ratio;
			if(ratio >= 0.9999 || ratio < 0.00001) return 3;
		}

		if (parameter == Math.ceil(parameter) && stepSign == 1) {
			if (result.distance(lastPoint) < 1.0E-6) {
				return 3;
			} 
		}

		return 0;
	}

	/**
	 * Same as traceAdvance but watches targetElement and tests closure with matchesState against
	 * the snapshot from initTrace.
	 */
	@Override
	public final int advanceFit(double increment) {

		// never step across a whole parameter value
		double step = increment * stepSign;
		if(stepSign == 1 && Math.ceil(parameter) != parameter && Math.ceil(parameter) < Math.ceil(parameter + step)) {
			step = Math.ceil(parameter) - parameter;
		} 
		if(stepSign == -1 && Math.floor(parameter) != parameter && Math.floor(parameter) > Math.floor(parameter + step)) {
			step = Math.floor(parameter) - parameter;
		} 
		parameter += step;

	    angle = startAngle + parameter;

		pointVec.interpolate(startVec, endVec, angle);

		point.assign(pointVec);

		tracePoint.setPosition(mover, point);

		Dispatcher port = locusElement.port;		

		port.construction.setExcludedElement(tracePoint);

		if (((PGLocus) outputs[0]).followTracer) {
			port.renderStage(3);
			port.renderStage(2);
		}

		if(!targetElement.reached) {
			return 3;
		}

		// stop near the ends of a segment
		if(referenceLine instanceof PGCoordinateSegment) {
			double ratio = ((PointOnLine)((PGPoint)mover).algorithm).lineParam.ratio;
			if(ratio >= 0.9999 || ratio < 0.00001) return 3;
		}

		if (parameter == Math.ceil(parameter) && stepSign == 1) {
			if (matchesState(targetElement)) {
				return 3;
			} 
		}

		return 0;
	}

	@Override
	public final void update() {
		((PGLocus)outputs[0]).dirty = true;
		recalculate();
	}

	/**
	 * Like Locus.recalculate, but the line-point case also records the two ends and the mover's
	 * ratio. If the reference line's outputs are not coordinate points or the mover is not a
	 * PointOnLine, the casts throw and the output is marked not ready.
	 */
	@Override
	public final void recalculate() {
		if(mover.port.construction.frozen) return;
		switch (locusType) {
		case LOCUS_LINEPOINT:
			try {
				startVec.assign(((PGCoordinatePoint)referenceLine.algorithm.getOutputs()[0]).coords).dehomogenize();
				endVec.assign(((PGCoordinatePoint)referenceLine.algorithm.getOutputs()[1]).coords).dehomogenize();
				double pointTime = ((PointOnLine)mover.algorithm).lineParam.ratio;
				center.assign(referenceLine.coords).normalize().makeReal();
				moverPosition.assign(mover.coords).normalize().makeReal();
		
				direction.cross(center, moverPosition);
				radius = Math.sqrt((center.x - moverPosition.x)
						* (center.x - moverPosition.x)
						+ (center.y - moverPosition.y)
						* (center.y - moverPosition.y));
				axisX = direction.x;
				axisY = direction.y;
				axisZ = direction.z;
				originX = moverPosition.x;
				originY = moverPosition.y;
				originZ = moverPosition.z;
				center.set(0.0, 0.0, 0.0);
				// The start is a ratio, not an angle, because the advance methods pass angle
				// straight into the interpolation.
				startAngle = pointTime;
				outputs[0].ready = true;
			} catch (ClassCastException ex) {
				outputs[0].ready = false;
			}
			break;

		case LOCUS_POINTPOINT:
			conic.computeCenter(center);
			center.dehomogenize();
			moverPosition.assign(mover.coords).dehomogenize();

			radius = Math.sqrt((center.x - moverPosition.x)
					* (center.x - moverPosition.x)
					+ (center.y - moverPosition.y)
					* (center.y - moverPosition.y));

			axisX = radius;
			axisY = 0;
			axisZ = 0;

			originX = 0;
			originY = radius;
			originZ = 0;

			startAngle = halfTurn
					+ Math.atan2(center.x - moverPosition.x,
							center.y - moverPosition.y);

			break;

		case LOCUS_LINEMOVER:

			moverPosition.cross(mover.coords, Vec.UNIT_Z).makeReal();
	        direction.set(-moverPosition.y,moverPosition.x,0);

	        axisX = direction.x;
			axisY = direction.y;
			axisZ = direction.z;

			originX = moverPosition.x;
			originY = moverPosition.y;
			originZ = moverPosition.z;

			startAngle = 0;
			center.set(0.0, 0.0, 0.0);

			break;

		default:
			break;

		}

	}


}
