/*
 * Traces an owner point along a segment by interpolating between two end points instead of
 * following the trigonometric path. angle is phase + parameter, with no factor π. In kind 1 the
 * end points are secondary's two defining inputs and phase is the owner's position value. Stepping
 * does not turn back: it returns 3 when the result is invalid, when the owner is near either end
 * of a segment, or when the start is reached again.
 */
package de.telnetec.algorithms;

import app.export.Coordinates;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.IncidenceInfo;
import de.telnetec.geometry.IntervalIncidenceInfo;
import de.telnetec.geometry.LabeledPGElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Segment;
import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;

public class LocusInterval extends Locus implements Definable { 
	/**
	 * Filled from secondary's defining inputs in computeParameters.
	 */
	private Vec startPoint=new Vec(0,0,0);
	private Vec endPoint=new Vec(0,0,0);
	private Vec result=new Vec(0,0,0);
	
	@Override
	public final PGElement[] createElements(CindyController controller) {
		// Kept in drawable, whose controller all trace methods here use.
		drawable=new IntervalIncidenceInfo(controller);
		outputs=new PGElement[] {drawable};
		outputs[0].algorithm=this;
		outputs[0].generated=true;
		((IncidenceInfo)outputs[0]).conicBased=this.isConicBased();
		return outputs;
	}
	
	@Override
	public final int traceTo(Vec dest) {
		mover=(MovingAlgorithm)owner.algorithm;
		Construction mf=drawable.controller.construction;
		mf.modes.add(3);
		mf.modes.replace(0,4);
		mf.tracing=true;
		mf.autoUpdate=false;
		direction=1;
		angle=phase;
		parameter=0;
		result.interpolate((Coordinates)startPoint,(Coordinates)endPoint,angle);
		current.copyFrom(result);
		mover.moveTo(owner,current);
		mf.applyMove(mover);		
		lastPoint.copyFrom(tracked.coords);
		dest.copyFrom(tracked.coords);
		if (!tracked.valid)
			return 1;
		return 0;
	}
	
	@Override
	public final int buildLocus() {
		mover=(MovingAlgorithm)owner.algorithm;
		Construction mf=drawable.controller.construction;
		mf.modes.add(3);
		mf.modes.replace(0,4);
		mf.tracing=true;
		mf.autoUpdate=false;
		direction=1;
		angle=phase;
		parameter=0;
		result.interpolate((Coordinates)startPoint,(Coordinates)endPoint,angle);
		current.copyFrom(result);
		mover.moveTo(owner,current);
		mf.applyMove(mover);
		loadElement(tracker);
		if (!tracker.valid)
			return 1;
		return 0;
	}
	
	@Override
	public final int stepLocus(double dw, Vec dest) {
		double step=dw*direction;
		if (direction==1 && Math.ceil(parameter)!=parameter &&
			Math.ceil(parameter)<Math.ceil(parameter+step)) 
			step=Math.ceil(parameter)-parameter;
		if (direction==-1 && Math.floor(parameter)!=parameter &&
			Math.floor(parameter)>Math.floor(parameter+step)) 
			step=Math.floor(parameter)-parameter;		
		parameter+=step;
		angle=phase+parameter;
		result.interpolate((Coordinates)startPoint,(Coordinates)endPoint,angle);
		current.copyFrom(result);
		mover.moveTo(owner, current);
		drawable.controller.construction.applyMove(mover);
		if (((IncidenceInfo)outputs[0]).displayed) {
			drawable.controller.repaint(3);
			drawable.controller.repaint(2);
		}
		if (!tracked.valid) {
				return 3;
		}
		dest.copyFrom(tracked.coords);
		// stop at the ends of a segment
		if (secondary instanceof Segment) {
			// Position values of at least 0.9999 or below 0.00001 count as an end; the cast needs
			// the owner to be a GeometricObject driven by a PointOnLine.
			double p=((PointOnLine)((GeometricObject)owner).algorithm).position.value;
			if (p>=0.9999 || p<0.00001) return 3;
		}
		if (parameter==Math.ceil(parameter) && direction==1 && 
			dest.distance(lastPoint)<1e-6) {
			return 3;
		}
		return 0;
	}
	
	@Override
	public final int stepPoint(double dw) {
		double step=dw*direction;
		if (direction==1 && Math.ceil(parameter)!=parameter &&
			Math.ceil(parameter)<Math.ceil(parameter+step)) 
			step=Math.ceil(parameter)-parameter;
		if (direction==-1 && Math.floor(parameter)!=parameter &&
			Math.floor(parameter)>Math.floor(parameter+step)) 
			step=Math.floor(parameter)-parameter;		
		parameter+=step;
		angle=phase+parameter;
		result.interpolate((Coordinates)startPoint,(Coordinates)endPoint,angle);
		current.copyFrom(result);
		mover.moveTo(owner, current);
		drawable.controller.construction.applyMove(mover);
		if (((IncidenceInfo)outputs[0]).displayed) {
			drawable.controller.repaint(3);
			drawable.controller.repaint(2);
		}
		if (!tracker.valid) {
			return 3;
		}
		// stop at the ends of a segment
		if (secondary instanceof Segment) {
			double p=((PointOnLine)((GeometricObject)owner).algorithm).position.value;
			if (p>=0.9999 || p<0.00001) return 3;
		}
		if (parameter==Math.ceil(parameter) && direction==1 && 
			matchesElement(tracker)) {
			return 3;
		}
		return 0;
	}

	@Override
	public final void update() {
		((IncidenceInfo)outputs[0]).outdated=true;
		computeParameters();
	}
	
	@Override
	public final void computeParameters() {
		if (owner.controller.construction.tracing) return;
		switch (kind) {
			case 0: //circle
				guideLine.getCenter(point);
				point.dehomogenize();
				anchor.copyFrom(owner.coords).dehomogenize();
				radius=Math.sqrt((point.x-anchor.x)*(point.x-anchor.x)+
					             (point.y-anchor.y)*(point.y-anchor.y));
				majorX=radius;
				majorY=0;
				majorZ=0;
				minorX=0;
				minorY=radius;
				minorZ=0;
				phase=angleOffset+Math.atan2(point.x-anchor.x, point.y-anchor.y);
				break;
			case 1: //line through two points
				// A ClassCastException from the input casts or the PointOnLine cast disables the
				// output; success re-enables it. Both paths return, so kind 1 never falls into
				// case 2.
				try {
					startPoint.copyFrom(((LabeledPGElement)(secondary.algorithm.getInputs())[0]).coords).dehomogenize();
					endPoint.copyFrom(((LabeledPGElement)(secondary.algorithm.getInputs())[1]).coords).dehomogenize();
					double p=((PointOnLine)owner.algorithm).position.value;
					point.copyFrom(secondary.coords).normalizeMax().normalize();
					anchor.copyFrom(owner.coords).normalizeMax().normalize();
					cross.cross(point,anchor);
					radius=Math.sqrt((point.x-anchor.x)*(point.x-anchor.x)+
							         (point.y-anchor.y)*(point.y-anchor.y));
					majorX=cross.x;
					majorY=cross.y;
					majorZ=cross.z;
					minorX=anchor.x;
					minorY=anchor.y;
					minorZ=anchor.z;
					point.setCoords(0,0,0);
					// The owner's position value becomes the interpolation argument at parameter
					// 0.
					phase=p;
					outputs[0].enabled=true;
					return;
				}
				catch (ClassCastException e) {
					outputs[0].enabled=false;
					return;
				}
			case 2: //line;
				anchor.cross(owner.coords, Vec.LINE_AT_INFINITY).normalize();
				cross.setCoords(-anchor.y, anchor.x, 0);
				majorX=cross.x;
				majorY=cross.y;
				majorZ=cross.z;
				minorX=anchor.x;
				minorY=anchor.y;
				minorZ=anchor.z;
				phase=0;
				point.setCoords(0,0,0);
				break;
		}
	}
}
