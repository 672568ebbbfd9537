/*
 * Moves an owner element step by step along a path and reads a dependent element after each move,
 * so callers can trace the locus it sweeps. The position is sin(angle)·major + cos(angle)·minor +
 * point, with angle = phase + parameter·π, so one unit of parameter is half a turn.
 * computeParameters fills major, minor, point and phase from the owner and its guide. A trace
 * starts with buildLocus or traceTo, which set tracing mode and place the owner at parameter 0. It
 * continues with stepLocus, stepPoint, stepUntilStable or advance, and ends with finishTrace,
 * which restores the modes and recalculates; all of them share parameter, direction, angle and the
 * saved tracker copy.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.CurveElement;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.IncidenceInfo;
import de.telnetec.geometry.LabeledPGElement;
import de.telnetec.geometry.Line2;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Polygon2;
import de.telnetec.geometry.Segment;
import de.telnetec.math.Conic;
import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;

import java.util.ArrayList;
import java.util.Vector;

public class Locus extends BaseAlgorithm implements Definable {
	/**
	 * Set by setInputs and switched on in computeParameters: 2 when the first input is a Line2,
	 * else 0 when the second input is a CurveElement, else 1.
	 */
	public int kind=0;
	public LabeledPGElement owner;
	/**
	 * Same object as tracker when that is a LabeledPGElement; its coordinates are the sampled
	 * locus points, and setInputs leaves it unchanged otherwise.
	 */
	public LabeledPGElement tracked;
	/**
	 * Third input; buildLocus and stepPoint watch its validity and compare it with the copy saved
	 * by loadElement.
	 */
	public PGElement tracker;
	public CurveElement guideLine;
	public LabeledPGElement secondary;
	/**
	 * Output made by createElements; stepPoint takes its controller from here.
	 */
	IncidenceInfo drawable;
	Vec anchor=new Vec(0,0,0);
	Vec cross=new Vec(0,0,0);
	/**
	 * Scratch for computeParameters, and also the constant offset added to every position.
	 */
	Vec point=new Vec(0,0,0);
	/**
	 * Position handed to mover on each move.
	 */
	Vec current=new Vec(0,0,0);
	/**
	 * Tracked coordinates at parameter 0, stored by traceTo; the closing test in stepLocus
	 * compares against them.
	 */
	Vec lastPoint=new Vec(0,0,0);
	double radius;
	/**
	 * Added to the circle phase so that parameter 0 lands on the owner's own position (see
	 * computeParameters).
	 */
	double angleOffset=Math.PI;
	/**
	 * Path coefficients: major is scaled by sin(angle), minor by cos(angle); angle and parameter
	 * are the current trace position.
	 */
	public double majorX,majorY,majorZ,minorX,minorY,minorZ,phase,angle,parameter;
	/**
	 * +1 or -1; flipped whenever a step leaves the tracked element invalid, and the flip carries
	 * over into later steps.
	 */
	int direction;
	/**
	 * Owner's algorithm, cast again at the start of each trace.
	 */
	MovingAlgorithm mover;
	/**
	 * Set by setInputs when the third input is not a LabeledPGElement.
	 */
	public boolean degenerate;
	
	//for if trace is moved
	private Segment savedSegment=new Segment(null);
	private LabeledPGElement savedPoint=new LabeledPGElement(null);
	private CurveElement savedCurve=new CurveElement(null);
	private Polygon2 savedPolygon=new Polygon2(null);	
	/**
	 * Tell matchesElement which saved copy loadElement filled last.
	 */
	private static int
		STATE_NONE=0,
		STATE_LINE=1,
		STATE_POINT=2,
		STATE_POLYGON=3,
		STATE_SEGMENT=4;
	private int state=STATE_NONE;
	
	public Locus() {
		// unused temporaries
		new Vec(0,0,0);
		new Conic();
	}	
	
	public final IncidenceInfo getDrawable() {
		return drawable;
	}
	@Override
	public final boolean isDynamic() {
		return true;
	} 
		
	/**
	 * Remember a segment, point, curve or polygon so we can recognize if it is moved. 
	 * @param other the element to remember
	 */
	protected final void loadElement(PGElement other) {
		// Segment is checked first and returns, so the later type checks cannot change its state;
		// fresh start and end vectors are allocated on every call.
		if (other instanceof Segment) {
			savedSegment.coords.copyFrom(((LabeledPGElement)other).coords);
			savedSegment.startPoint=new Vec(0,0,0);
			savedSegment.endPoint=new Vec(0,0,0);
			savedSegment.startPoint.copyFrom(((Segment)other).startPoint);
			savedSegment.endPoint.copyFrom(((Segment)other).endPoint);	
			state=STATE_SEGMENT;		
			return;
		}
		// The remaining checks are not exclusive: an element passing several of them ends in the
		// state of the last one.
		if (other instanceof LabeledPGElement) {
			savedPoint.coords.copyFrom(((LabeledPGElement)other).coords);
			state=STATE_POINT;
		}
		if (other instanceof CurveElement) {
			savedCurve.conic.copyFrom(((CurveElement)other).conic);
			state=STATE_LINE;
		}
		if (other instanceof Polygon2) {
			Vector polygon=((Polygon2)other).vertices;
			// The first call allocates one copy per vertex; later calls overwrite the copies by
			// index, which needs the same vertex count as the first call.
			if (savedPolygon.vertices.size()==0) {
				for (GeometricObject g: (Vector<GeometricObject>)polygon) {
					GeometricObject p=new GeometricObject(null);
					p.coords.copyFrom(g.coords);
					savedPolygon.vertices.addElement(p);
				}
			}
			else {
				for (int i=0;i<polygon.size();i++) {
					GeometricObject s=(GeometricObject)polygon.get(i);
					GeometricObject d=(GeometricObject)savedPolygon.vertices.elementAt(i);
					d.coords.copyFrom(s.coords);
				}
			}
			state=STATE_POLYGON;
		}
	}	
	
	/**
	 * Compare an element with the earlier remembered one.
	 * @param other the geometric object to compare with
	 * @return whether they are equal
	 */
	protected final boolean matchesElement(PGElement other) {
		// Points and segments match when each stored vector is within 1e-6 of the current one; in
		// STATE_NONE nothing matches.
		if (state==STATE_SEGMENT) {
			 if (savedSegment.coords.distance(((LabeledPGElement)other).coords)<1e-6
			 	&& savedSegment.startPoint.distance(((Segment)other).startPoint)<1e-6
			 	&& savedSegment.endPoint.distance(((Segment)other).endPoint)<1e-6) {
			 		return true;
			 	}
			 return false;	
		}
		if (state==STATE_POINT) {
			if (savedPoint.coords.distance(((LabeledPGElement)other).coords)<1e-6) {
				return true;
			}
			return false;
		}
		if (state==STATE_LINE) {
			return savedCurve.conic.isEqual(((CurveElement)other).conic);
		}
		if (state==STATE_POLYGON) {
			return savedPolygon.isSameAs(other);
		}
		return false;
	}
	
	
	/**
	 * Starts a trace for stepPoint and saves the tracker via loadElement for its closing test;
	 * returns 1 if the tracker is invalid at the start, otherwise 0.
	 */
	public int buildLocus() {
		mover=(MovingAlgorithm)owner.algorithm;
		CindyController controller=owner.controller;
		Construction mf=controller.construction;
		// Mode 3 is added and 0 replaced by 4; finishTrace undoes both in reverse order, and
		// automatic updates stay off until then.
		mf.modes.add(3);
		mf.modes.replace(0,4);
		mf.tracing=true;
		mf.autoUpdate=false;
		direction=1;
		// With parameter 0 the angle is just phase, the same start position the stepping methods
		// compute.
		angle=phase;
		parameter=0;
		double sine=Math.sin(angle), cosine=Math.cos(angle);
		current.setCoords(sine*majorX+cosine*minorX+point.x, sine*majorY+cosine*minorY+point.y, sine*majorZ+cosine*minorZ+point.z);
		mover.moveTo(owner,current);
		mf.applyMove(mover);
		loadElement(tracker);
		if (!tracker.valid)
			return 1;
		return 0;
	}
	
	/**
	 * Same start as buildLocus, but stores the tracked coordinates in lastPoint for stepLocus's
	 * closing test and returns them in dest; 1 means tracked is invalid.
	 */
	public int traceTo(Vec dest) {
		mover=(MovingAlgorithm)owner.algorithm;
		CindyController controller=owner.controller;
		Construction mf=controller.construction;
		mf.modes.add(3);
		mf.modes.replace(0,4);
		mf.tracing=true;
		mf.autoUpdate=false;
		direction=1;
		angle=phase;
		parameter=0;
		double sine=Math.sin(angle), cosine=Math.cos(angle);
		current.setCoords(sine*majorX+cosine*minorX+point.x, sine*majorY+cosine*minorY+point.y, sine*majorZ+cosine*minorZ+point.z);
		mover.moveTo(owner,current);
		mf.applyMove(mover);		
		lastPoint.copyFrom(tracked.coords);
		dest.copyFrom(tracked.coords);
		if (!tracked.valid)
			return 1;
		return 0;
	}

	/**
	 * Ends either kind of trace: reverses the mode changes, clears tracing, recalculates the
	 * dependents stored for the owner's algorithm, then re-enables automatic updates; always
	 * returns 0.
	 */
	public final int finishTrace() {
		CindyController controller=owner.controller;
		Construction mf=controller.construction;
		mf.modes.replace(4,0);
		mf.modes.remove(3);
		mf.tracing=false;
		ArrayList list=(ArrayList)mf.dependencies.get(owner.algorithm);
		mf.recalculate(list);
		mf.autoUpdate=true;
		return 0;
	}
	
	/**
	 * Repeats stepLocus while dest has a nonzero status: one call plus at most ten retries, after
	 * which it returns 4; otherwise the last stepLocus result.
	 */
	public final int stepUntilStable(double dw, Vec dest) { 
		int r=stepLocus(dw,dest);
		int cnt=0;
		while (dest.status!=0) {
			cnt++;
			if (cnt>10) {
				return 4;
			}
			r=stepLocus(dw,dest);
		}
		return r;
	}
	
	/**
	 * Returns 3 when, moving forward, parameter sits on an integer and dest is within 1e-6 of
	 * lastPoint; otherwise 0.
	 */
	public int stepLocus(double dw, Vec dest) {
		double step=dw*direction;
		// A forward step that would cross an integer is cut to end on it, so the closing test can
		// fire: from 0.95 with dw 0.1, ceil goes from 1 to 2, so step becomes 0.05 and parameter
		// reaches 1.
		if (direction==1 && Math.ceil(parameter)!=parameter &&
			Math.ceil(parameter)<Math.ceil(parameter+step)) 
			step=Math.ceil(parameter)-parameter;
		// Backwards the same is done with floor: from 1.05 with dw 0.1, floor drops from 1 to 0,
		// so step becomes -0.05.
		if (direction==-1 && Math.floor(parameter)!=parameter &&
			Math.floor(parameter)>Math.floor(parameter+step)) 
			step=Math.floor(parameter)-parameter;		
		int dir=direction;
		parameter+=step;
		angle=phase+parameter*Math.PI;
		double sine=Math.sin(angle), cosine=Math.cos(angle);
		current.setCoords(sine*majorX+cosine*minorX+point.x, sine*majorY+cosine*minorY+point.y, sine*majorZ+cosine*minorZ+point.z);
		mover.moveTo(owner,current);
		CindyController controller=owner.controller;
		Construction mf=controller.construction;
		mf.applyMove(mover);
		// Repaints only while the output is displayed.
		if (((IncidenceInfo)outputs[0]).displayed) {
			controller.repaint(3);
			controller.repaint(2);
		}
		// step back and forth until the tracked element is defined again
		while (!tracked.valid) {
			// Each pass flips direction and undoes the last step, so the first pass returns to the
			// previous parameter; if that is valid, later steps go the other way.
			direction*=-1;
			step*=-1;
			parameter+=step;
			angle=phase+parameter*Math.PI;
			sine=Math.sin(angle);
			cosine=Math.cos(angle);
			current.setCoords(sine*majorX+cosine*minorX+point.x, sine*majorY+cosine*minorY+point.y, sine*majorZ+cosine*minorZ+point.z);
			mover.moveTo(owner,current);
			mf.applyMove(mover);
			if (((IncidenceInfo)outputs[0]).displayed) {
				controller.repaint(3);
				controller.repaint(2);
			}
		}
		dest.copyFrom(tracked.coords);
		// Integer k gives angle phase + kπ; for the circle an odd k is the point opposite the
		// start, so the owner is first back at its start at k=2.
		if (parameter==Math.ceil(parameter) && direction==1 && 
			dest.distance(lastPoint)<1e-6) {
			return 3;
		}
		return 0;
	}
	
	/**
	 * Variant of stepLocus that watches tracker instead of tracked, fills no destination, and
	 * detects closure with matchesElement against the copy saved by buildLocus.
	 */
	public int stepPoint(double dw) {
		CindyController controller=drawable.controller;
		double step=dw*direction;
		if (direction==1 && Math.ceil(parameter)!=parameter &&
			Math.ceil(parameter)<Math.ceil(parameter+step)) 
			step=Math.ceil(parameter)-parameter;
		if (direction==-1 && Math.floor(parameter)!=parameter &&
			Math.floor(parameter)>Math.floor(parameter+step)) 
			step=Math.floor(parameter)-parameter;		
		int dir=direction;
		parameter+=step;
		angle=phase+parameter*Math.PI;
		double sine=Math.sin(angle), cosine=Math.cos(angle);
		current.setCoords(sine*majorX+cosine*minorX+point.x, sine*majorY+cosine*minorY+point.y, sine*majorZ+cosine*minorZ+point.z);
		mover.moveTo(owner,current);
		controller.construction.applyMove(mover);
		if (((IncidenceInfo)outputs[0]).displayed) {
			controller.repaint(3);
			controller.repaint(2);
		}
		// step back and forth until the tracker is defined again
		while (!tracker.valid) {
			direction*=-1;
			step*=-1;
			parameter+=step;
			angle=phase+parameter*Math.PI;
			sine=Math.sin(angle);
			cosine=Math.cos(angle);
			current.setCoords(sine*majorX+cosine*minorX+point.x, sine*majorY+cosine*minorY+point.y, sine*majorZ+cosine*minorZ+point.z);
			mover.moveTo(owner,current);
			controller.construction.applyMove(mover);
			if (((IncidenceInfo)outputs[0]).displayed) {
				controller.repaint(3);
				controller.repaint(2);
			}
		}
		if (parameter==Math.ceil(parameter) && direction==1 && 
			matchesElement(tracker)) {
			return 3;
		}
		return 0;
	}


	/**
	 * Plain step: no integer clamping, no repaint and no validity handling, so dest gets the
	 * tracked coordinates whether or not they are valid.
	 */
	public final int advance(double dw, Vec dest) {
		double step=dw*direction;
		parameter+=step;
		angle=phase+parameter*Math.PI;
		double sine=Math.sin(angle), cosine=Math.cos(angle);
		current.setCoords(sine*majorX+cosine*minorX+point.x, sine*majorY+cosine*minorY+point.y, sine*majorZ+cosine*minorZ+point.z);
		mover.moveTo(owner,current);
		CindyController controller=owner.controller;
		Construction mf=controller.construction;
		mf.applyMove(mover);
		dest.copyFrom(tracked.coords);
		return 0;
	}
	
	@Override
	public void update() {
		((IncidenceInfo)outputs[0]).outdated=true;
		computeParameters();
	}
	
	public void computeParameters() {
		// Skipped during a trace, because the owner is being moved and recomputing from it would
		// shift the path.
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
				// Adding π makes parameter 0 land on the owner: with center (2,0) and owner (0,0),
				// dx=2, dy=0, r=2, phase=π+π/2; sine -1 and cosine 0 give x=-2+2=0, y=0.
				phase=angleOffset+Math.atan2(point.x-anchor.x, point.y-anchor.y);
				break;
			case 1: //line through two points
				// With phase 0 and point zero, parameter 0 gives exactly anchor, the normalized
				// owner, and integers give ±anchor; in between the sine term adds the cross
				// product of secondary and owner.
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
				phase=0;
				break;
			case 2: //line;
				// anchor is the owner's coordinates crossed with the line at infinity; cross is
				// anchor turned a quarter in x,y with third coordinate 0, and the path starts at
				// anchor.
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
	
	@Override
	public void setInputs(PGElement[] inputs) {
		super.setInputs(inputs);
		owner=(LabeledPGElement)this.inputs[0];
		if (this.inputs[0] instanceof Line2) {
			kind=2;
			secondary=(LabeledPGElement)this.inputs[1];
		}
		else if (this.inputs[1] instanceof CurveElement) {
			kind=0;
			guideLine=(CurveElement)this.inputs[1];
		}
		else {
			kind=1;
			secondary=(LabeledPGElement)this.inputs[1];
		}
		tracker=this.inputs[2];
		if (!(tracker instanceof LabeledPGElement)) {
			degenerate=true;
			return;
		}
		tracked=(LabeledPGElement)this.inputs[2];
	}

	
	/**
	 * Set by classifyEvent: true when a point was picked first, false when a line was; applyEvent
	 * uses it to order the inputs.
	 */
	private boolean reversed;
	
	@Override
	public boolean isRelevantEvent(ElementList event) {
		if (event.pointCount()==2 && event.curveCount()==1 && event.lineCount()==0 && 
			event.getPoint(0).children.contains(event.getCurve(0)) &&
			!(event.getPoint(1).algorithm instanceof MovingAlgorithm)) return true;
		if (event.pointCount()==2 && event.curveCount()==0&& event.lineCount()==1&& 
			event.getPoint(0).children.contains(event.getLine(0)) &&
			!(event.getPoint(1).algorithm instanceof MovingAlgorithm)) return true;
		return false;
	}
	
	@Override
	public void applyEvent(ElementList event) {
		if (event.pointCount()==2 && event.curveCount()==1 && event.lineCount()==0) 
			setInputs(new PGElement[] {event.getPoint(0), event.getCurve(0), event.getPoint(1)});
		if (event.pointCount()==2 && event.curveCount()==0 && event.lineCount()==1 && reversed) 
			setInputs(new PGElement[] {event.getPoint(0), event.getLine(0), event.getPoint(1)});
		if (event.pointCount()==2 && event.curveCount()==0 && event.lineCount()==1 && !reversed) 
			setInputs(new PGElement[] {event.getLine(0), event.getPoint(0), event.getPoint(1)});
	}


	@Override
	public PGElement[] createElements(CindyController controller) {
		drawable=new IncidenceInfo(controller);
		outputs=new PGElement[] {drawable};
		drawable.algorithm=this;
		drawable.generated=true;
		drawable.conicBased=this.isConicBased();
		return outputs;
	}

	@Override
	public final int classifyEvent(ElementList el) {
		if (el.pointCount()==0 && el.curveCount()==0 && el.lineCount()==0) 
			return 1;
		// a single point selected first
		if (el.pointCount()==1 && el.curveCount()==0 && el.lineCount()==0) {
			reversed=true;
			return 2;
		}
		// a single line selected first
		if (el.pointCount()==0 && el.curveCount()==0 && el.lineCount()==1) {
			reversed=false;
			return 3;
		}
		if ((el.pointCount()==1 && el.curveCount()==1 && el.lineCount()==0 && reversed &&
			 el.getPoint(0).children.contains(el.getCurve(0))) ||
		    (el.pointCount()==1 && el.curveCount()==0 && el.lineCount()==1 &&
			el.getPoint(0).children.contains(el.getLine(0)))) 
			return 4;

		return 0;
	}

	/**
	 * False while tracked is still null.
	 */
	public final boolean isConicBased() {
		return tracked instanceof Line2;
	}	
}
