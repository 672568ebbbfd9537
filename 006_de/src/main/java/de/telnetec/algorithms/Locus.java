/*
 * Traces a locus by driving the mover along a closed path while the construction is frozen, and
 * re-evaluates the traced point (locusPoint) or the target element at each position. The path is a
 * circle about a conic's center, a walk along a line, or a sweep through directions. setElements
 * chooses the path type and the inputs, and recalculate derives the center, axis and origin
 * vectors. initTrace or initTraceTo enter a construction context and place the mover at parameter
 * 0, then the advance methods step along the path and return stop codes. finishConstruction must
 * follow to leave the context and unfreeze, and saveState with matchesState detects a closed loop.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementMatch;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGCoordinatePoint;
import de.telnetec.geometry.PGCoordinateSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.Construction;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.ArrayList;
import java.util.Vector;

@Load
public class Locus extends AlgorithmBase implements Definable {


	/**
	 * Chooses which path recalculate builds; setElements sets it from the input types, and the
	 * circle case is the default.
	 */
	public int locusType = LOCUS_POINTPOINT;

	final static int LOCUS_POINTPOINT = 0;

	final static int LOCUS_LINEPOINT = 1;

	final static int LOCUS_LINEMOVER = 2;


	/**
	 * The point the trace moves; initTrace casts its algorithm to LocusPoint, so it must be driven
	 * by one.
	 */
	public PGCoordinatePoint mover;

	// description vectors

	Vec moverPosition = new Vec(0.0, 0.0, 0.0);

	Vec direction = new Vec(0.0, 0.0, 0.0);


	public PGCoordinatePoint referenceLine;

	public PGConic conic;

	PGLocus locusElement;

	public PGCoordinatePoint locusPoint;

	public PGElement targetElement;

	Vec center = new Vec(0.0, 0.0, 0.0);

	Vec point = new Vec(0.0, 0.0, 0.0);

	Vec lastPoint = new Vec(0.0, 0.0, 0.0);

	double radius;

	/**
	 * π, so each whole unit of parameter is a half turn of angle and parameter 2 comes back to the
	 * start.
	 */
	double halfTurn = 3.141592653589793;

	/**
	 * Multiplied by sin(angle) in the path formula point = sin·axis + cos·origin + center.
	 */
	public double axisX, axisY, axisZ;

	/**
	 * Multiplied by cos(angle); at angle 0 the path point is origin plus center.
	 */
	public double originX, originY, originZ;

	public double startAngle;

	public double angle;
	
	/**
	 * Position along the path in half turns from startAngle; whole values are the checkpoints
	 * where closure is tested.
	 */
	public double parameter;

	/**
	 * +1 or -1, the direction of travel; it is flipped when the watched element stops being
	 * reached.
	 */
	int stepSign;


	LocusPoint tracePoint;

	/**
	 * Set when the third input is not a coordinate point; locusPoint is then left unassigned.
	 */
	public boolean degenerate;

	public final PGLocus getLocusElement() {
		return locusElement;
	}

	@Override
	public final boolean isEnabled() {
		return true;
	}

	// states
	private PGCoordinateSegment segment = new PGCoordinateSegment(null);
	private PGCoordinatePoint fixedPoint = new PGCoordinatePoint(null);
	private PGConic conicCopy = new PGConic(null);
	private PGPolygon pointList = new PGPolygon(null);
	private static int STATE_UNSET = 0;
	private static int STATE_CONIC = 1;
	private static int STATE_POINT = 2;
	private static int STATE_POINTS = 3;
	private static int STATE_SEGMENT = 4;
	/**
	 * Which snapshot from saveState is active; matchesState returns false while it is unset.
	 */
	private int state = STATE_UNSET;
	/**
	 * Set by classifyMatch and read by applyMatch to decide which line-kind input becomes the
	 * mover.
	 */
	private boolean reversed = false;

	/**
	 * Copies the target's current geometry into a private holder so matchesState can later tell
	 * whether the target has come back to the same place. Polygon points are copied on the first
	 * call and overwritten by index afterwards, so the point count is expected to stay the same.
	 */
	protected final void saveState(PGElement target) {
		// Segments are tested first and chained with else, so a segment also keeps both endpoints
		// and is not saved as a plain point.
		if(target instanceof PGCoordinateSegment) {
			segment.coords.assign(((PGCoordinatePoint)target).coords);
			segment.lineStart = new Vec(0.0, 0,0);
			segment.lineEnd = new Vec(0.0, 0,0);
			segment.lineStart.assign(((PGCoordinateSegment)target).lineStart);
			segment.lineEnd.assign(((PGCoordinateSegment)target).lineEnd);
			state = STATE_SEGMENT;			
		} else
		if(target instanceof PGCoordinatePoint) {
			fixedPoint.coords.assign(((PGCoordinatePoint)target).coords);
			state = STATE_POINT;										
		}
		// These checks are not chained with else, so a later matching type overwrites state.
		if(target instanceof PGConic) {
			conicCopy.matrix.assign(((PGConic)target).matrix);
			state = STATE_CONIC;									
		}
		if(target instanceof PGPolygon) {
			Vector points = ((PGPolygon)target).points;
			if(pointList.points.isEmpty()) {
				for(PGPoint p : (Vector<PGPoint>) points) {
					PGPoint newPoint = new PGPoint(null);
					newPoint.coords.assign(p.coords);
					pointList.points.addElement(newPoint);
				}
			} else {
				for(int i = 0; i < points.size(); i++) {
					PGPoint p = (PGPoint) points.get(i);
					PGPoint p2 = (PGPoint) pointList.points.elementAt(i);
					p2.coords.assign(p.coords);
				}
			}
			state = STATE_POINTS;
		}
	}

	/**
	 * Compares the live target with the snapshot; coordinates and segment ends count as equal
	 * within a distance of 1e-6.
	 */
	protected final boolean matchesState(PGElement target) {
		if(state == STATE_SEGMENT) {
			if(segment.coords.distance(((PGCoordinatePoint)target).coords) < 1.0E-6 &&
			segment.lineStart.distance(((PGCoordinateSegment)target).lineStart) < 1.0E-6 &&
			segment.lineEnd.distance(((PGCoordinateSegment)target).lineEnd) < 1.0E-6) return true;
			return false;			
		} 
		if(state == STATE_POINT) {
			if(fixedPoint.coords.distance(((PGCoordinatePoint)target).coords) < 1.0E-6) return true;
			return false;
		}
		if(state == STATE_CONIC) {
			return conicCopy.matrix.approxEquals(((PGConic)target).matrix);
		}
		if(state == STATE_POINTS) {
			return pointList.equalsValue(target);
		}
		return false;
	}

	/**
	 * Starts a trace that watches targetElement. It enters context level 3, freezes the
	 * construction, places the mover at parameter 0 and snapshots the target. It returns 1 when
	 * the target is not reached at the start, otherwise 0.
	 */
	public int initTrace() {

		tracePoint = ((LocusPoint)mover.algorithm);

		Dispatcher port = mover.port;

		port.construction.context.enter(3);
		port.construction.context.setRange(0, 4);

		// While frozen, recalculate returns at once, so moving the mover cannot rebuild the path
		// being followed.
		port.construction.frozen = true;
		port.construction.firstPass = false;

		stepSign = 1;

	    angle = startAngle;
	    parameter = 0.0;

		double sin = Math.sin(angle);
		double cos = Math.cos(angle);

		point.set(sin * axisX + cos * originX + center.x, sin * axisY
				+ cos * originY + center.y, sin * axisZ + cos * originZ
				+ center.z);

		tracePoint.setPosition(mover, point);

		port.construction.setExcludedElement(tracePoint);

		// advanceFit compares against this snapshot at each whole parameter value.
		saveState(targetElement);

		if (!targetElement.reached) {
			return 1; // unreachable
		} else {
			return 0;
		}
	}

	/**
	 * Same setup as initTrace, but it watches locusPoint. Its current coordinates become lastPoint
	 * for the closure test in traceAdvance and are copied into last as the first sample.
	 */
	public int initTraceTo(Vec last) {

		tracePoint = ((LocusPoint)mover.algorithm);

		Dispatcher port = mover.port;		
		Construction construction = port.construction;
		
		construction.context.enter(3);
		construction.context.setRange(0, 4);

		construction.frozen = true;
		construction.firstPass = false;

		stepSign = 1;

	    angle = startAngle;
	    parameter = 0.0;

		double sin = Math.sin(angle);
		double cos = Math.cos(angle);

		point.set(sin * axisX + cos * originX + center.x, sin * axisY
				+ cos * originY + center.y, sin * axisZ + cos * originZ
				+ center.z);

		tracePoint.setPosition(mover, point);

		construction.setExcludedElement(tracePoint);

		lastPoint.assign(locusPoint.coords);
		last.assign(locusPoint.coords);
		
		if (!locusPoint.reached) {
			return 1; // unreachable
		} else {
			return 0;
		}
	}	

	/**
	 * Reverses initTrace: it resets the range and leaves level 3 in the reverse order of entry,
	 * unfreezes, then updates the dependents of the mover's algorithm for the mover's final
	 * position.
	 */
	public final int finishConstruction() {

		Dispatcher port = mover.port;		

		port.construction.context.setRange(4, 0);
		port.construction.context.leave(3);

		port.construction.frozen = false;

		ArrayList deps = port.construction.dependents.get(mover.algorithm);

		port.construction.updateElementStates(deps);

		port.construction.firstPass = true;

		return 0;
	}

	/**
	 * Advances once and advances again while result carries a nonzero status. After 10 retries it
	 * returns 4, otherwise it returns the code of the last advance.
	 */
	public final int traceStep(double increment, Vec result) {
		int reached = traceAdvance(increment, result);
		int retry = 0;
		while (result.status != 0) {
			if (++retry > 10)
				return 4;
			reached = traceAdvance(increment, result);
		}

		return reached;
	}

	/**
	 * Takes one step along the path and writes the traced point into result. It returns 3 when a
	 * forward step lands on a whole parameter with the point back within 1e-6 of lastPoint,
	 * otherwise 0.
	 */
	public int traceAdvance(double increment, Vec result) {
		// never step across a whole parameter value
		double step = increment * stepSign;
		// Example: parameter 0.95, increment 0.1, stepSign 1: ceil(0.95)=1 is less than
		// ceil(1.05)=2, so the step shrinks to 0.05 and the parameter lands on 1, where the
		// closure check can fire.
		if(stepSign == 1 && Math.ceil(parameter) != parameter && Math.ceil(parameter) < Math.ceil(parameter + step)) {
			step = Math.ceil(parameter) - parameter;
		} 
		if(stepSign == -1 && Math.floor(parameter) != parameter && Math.floor(parameter) > Math.floor(parameter + step)) {
			step = Math.floor(parameter) - parameter;
		} 
		parameter += step;

	    angle = startAngle + parameter * halfTurn;

		double sin = Math.sin(angle);
		double cos = Math.cos(angle);

		point.set(sin * axisX + cos * originX + center.x, sin * axisY
				+ cos * originY + center.y, sin * axisZ + cos * originZ
				+ center.z);

		tracePoint.setPosition(mover, point);

		Dispatcher port = mover.port;		

		port.construction.setExcludedElement(tracePoint);

		// With followTracer set, stages 3 and 2 are rendered after each move so the trace shows
		// while it runs.
		if (((PGLocus) outputs[0]).followTracer) {
			port.renderStage(3);
			port.renderStage(2);
		}

		// turn back while the traced point is not reached
		while (!locusPoint.reached) {

			// Reverses the direction and undoes the last step, moving back toward a position where
			// the traced point existed.
			stepSign = -stepSign;
			step = -step;
			parameter += step;

		    angle = startAngle + parameter * halfTurn;
			sin = Math.sin(angle);
			cos = Math.cos(angle);

			point.set(sin * axisX + cos * originX + center.x, sin * axisY + cos
					* originY + center.y, sin * axisZ + cos * originZ
					+ center.z);
			tracePoint.setPosition(mover, point);

			port.construction.setExcludedElement(tracePoint);

			if (((PGLocus) outputs[0]).followTracer) {
				port.renderStage(3);
				port.renderStage(2);
				
			}
		}

		result.assign(locusPoint.coords);

		// Closure is only tested on forward steps that land on a whole value, which the clamp
		// above makes possible.
		if (parameter == Math.ceil(parameter) && stepSign == 1) {
			if (result.distance(lastPoint) < 1.0E-6) {
				return 3;
			} 
		}

		return 0;
	}

	/**
	 * Steps like traceAdvance but watches targetElement, writes no result and tests closure with
	 * matchesState against the snapshot from initTrace.
	 */
	public int advanceFit(double increment) {

		Dispatcher port = locusElement.port;

		// never step across a whole parameter value
		double step = increment * stepSign;
		if(stepSign == 1 && Math.ceil(parameter) != parameter && Math.ceil(parameter) < Math.ceil(parameter + step)) {
			step = Math.ceil(parameter) - parameter;
		} 
		if(stepSign == -1 && Math.floor(parameter) != parameter && Math.floor(parameter) > Math.floor(parameter + step)) {
			step = Math.floor(parameter) - parameter;
		} 
		parameter += step;

	    angle = startAngle + parameter * halfTurn;

		double sin = Math.sin(angle);
		double cos = Math.cos(angle);

		point.set(sin * axisX + cos * originX + center.x, sin * axisY
				+ cos * originY + center.y, sin * axisZ + cos * originZ
				+ center.z);

		tracePoint.setPosition(mover, point);

		port.construction.setExcludedElement(tracePoint);

		if (((PGLocus) outputs[0]).followTracer) {
			port.renderStage(3);
			port.renderStage(2);
		}

		// turn back while the target element is not reached
		while (!targetElement.reached) {

			stepSign = -stepSign;
			step = -step;
			parameter += step;

		    angle = startAngle + parameter * halfTurn;
			sin = Math.sin(angle);
			cos = Math.cos(angle);

			point.set(sin * axisX + cos * originX + center.x, sin * axisY + cos
					* originY + center.y, sin * axisZ + cos * originZ
					+ center.z);
			tracePoint.setPosition(mover, point);

			port.construction.setExcludedElement(tracePoint);

			if (((PGLocus) outputs[0]).followTracer) {
				port.renderStage(3);
				port.renderStage(2);
				
			}
		}

		if (parameter == Math.ceil(parameter) && stepSign == 1) {
			if (matchesState(targetElement)) {
				return 3;
			} 
		}

		return 0;
	}

	/**
	 * Steps with no whole-value clamp, no turning back and no rendering, then copies locusPoint
	 * into result; the subclasses use it to take closely spaced samples.
	 */
	public final int traceAdvanceUnchecked(double increment, Vec result) {
		double step = increment * stepSign;
		parameter += step;

	    angle = startAngle + parameter * halfTurn;
	    double sin = Math.sin(angle);
		double cos = Math.cos(angle);

		point.set(sin * axisX + cos * originX + center.x, sin * axisY
				+ cos * originY + center.y, sin * axisZ + cos * originZ
				+ center.z);

		tracePoint.setPosition(mover, point);

		Dispatcher port = mover.port;

		port.construction.setExcludedElement(tracePoint);

		result.assign(locusPoint.coords);

		return 0;
	}

	@Override
	public void update() {
		((PGLocus)outputs[0]).dirty = true;
		recalculate();
	}

	/**
	 * Derives center, axis, origin and startAngle for the current locusType; it does nothing while
	 * frozen, so the path stays fixed during a trace.
	 */
	public void recalculate() {
		if(mover.port.construction.frozen) return;
		switch (locusType) {
		case LOCUS_LINEPOINT:
			// The cross product of a line with a point on it is another point on that line, so
			// every sin/cos mix of moverPosition and direction stays on the reference line.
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
			startAngle = 0;

			break;

		case LOCUS_POINTPOINT:

			// The circle case: a circle about the conic's center that passes through the mover.
			conic.computeCenter(center);
			center.dehomogenize();
			moverPosition.assign(mover.coords).dehomogenize();

			radius = Math.sqrt((center.x - moverPosition.x)
					* (center.x - moverPosition.x)
					+ (center.y - moverPosition.y)
					* (center.y - moverPosition.y));

			// This axis and origin give the point (radius·sin, radius·cos) offset by the center.
			axisX = radius;
			axisY = 0;
			axisZ = 0;

			originX = 0;
			originY = radius;
			originZ = 0;

			// Puts the start point on the mover. Example: center (0,0) and mover (3,4) give radius
			// 5, and atan2(-3,-4) has sin -3/5 and cos -4/5. Adding π flips both signs, so the
			// point is (5·3/5, 5·4/5) = (3,4).
			startAngle = halfTurn
					+ Math.atan2(center.x - moverPosition.x,
							center.y - moverPosition.y);

			break;

		case LOCUS_LINEMOVER:

			// Example: mover (1,0,5) crossed with unit z gives (0,-1,0), and direction is its
			// perpendicular (1,0,0); the sin/cos mixes of the two turn through every direction.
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

	/**
	 * Inputs are the mover, the reference (a line or a conic) and the target. A line mover selects
	 * the moving-line case first; otherwise a conic reference selects the circle case and anything
	 * else the line-point case.
	 */
	@Override
	public void setElements(PGElement[] input) {

		super.setElements(input);

		mover = (PGCoordinatePoint) inputs[0];

		if (inputs[0] instanceof PGLine) {
			locusType = LOCUS_LINEMOVER;
			referenceLine = (PGCoordinatePoint) inputs[1];
		} else

		if (inputs[1] instanceof PGConic) {
			locusType = LOCUS_POINTPOINT;
			conic = (PGConic) inputs[1];
		} else {
			locusType = LOCUS_LINEPOINT;
			referenceLine = (PGCoordinatePoint) inputs[1];
		}

		targetElement = inputs[2];
		if(!(targetElement instanceof PGCoordinatePoint)) {
			degenerate = true;
			return;
		}

		locusPoint = (PGCoordinatePoint) inputs[2];

	}

	/**
	 * Accepts a two-input match of kind 0 whose first input contains the match's point, or of kind
	 * 1 whose first input contains its line. In both cases the second input must not itself be
	 * driven by a LocusPoint.
	 */
	@Override
	public boolean isApplicable(ElementMatch match) {
		if (match.getInputCount() == 2 && match.getOutputCount() == 1
				&& match.getKind() == 0) {
			if (match.getInput(0).matchSet.contains(match.getPoint(0))
					&& !(match.getInput(1).algorithm instanceof LocusPoint))
				return true;
		}
		if (match.getInputCount() == 2 && match.getOutputCount() == 0
				&& match.getKind() == 1) {
			if (match.getInput(0).matchSet.contains(match.getLine(0))
					&& !(match.getInput(1).algorithm instanceof LocusPoint))
				return true;
		}
		return false;
	}

	@Override
	public void applyMatch(ElementMatch match) {
		if (match.getInputCount() == 2 && match.getOutputCount() == 1
				&& match.getKind() == 0)
			setElements(new PGElement[] { match.getInput(0), match.getPoint(0),
					match.getInput(1) });

		// For the line kind, a set reversed makes the first input the mover; a clear one makes the
		// line the mover, which setElements turns into the moving-line case.
		if (match.getInputCount() == 2 && match.getOutputCount() == 0
				&& match.getKind() == 1 && reversed)
			setElements(new PGElement[] { match.getInput(0), match.getLine(0),
					match.getInput(1) });
		if (match.getInputCount() == 2 && match.getOutputCount() == 0
				&& match.getKind() == 1 && !reversed)
			setElements(new PGElement[] { match.getLine(0), match.getInput(0),
					match.getInput(1) });
	}

	/**
	 * Must run after setElements, because lineMode is read from locusPoint.
	 */
	@Override
	public PGElement[] createElements(Dispatcher port) {
		locusElement = new PGLocus(port);

		outputs = new PGElement[] { locusElement };

		locusElement.algorithm = this;
		locusElement.algorithmOutput = true;
		locusElement.lineMode = locusPoint instanceof PGLine;
		return outputs;
	}

	/**
	 * Classifies a match into codes 1 to 4 for the recognised shapes, or 0 for none, and sets
	 * reversed along the way. The point-kind shape with one input and one output only qualifies
	 * once reversed is set.
	 */
	@Override
	public final int classifyMatch(ElementMatch match) {
		if (match.getInputCount() == 0 && match.getOutputCount() == 0
				&& match.getKind() == 0)
			return 1;
		if (match.getInputCount() == 1 && match.getOutputCount() == 0
				&& match.getKind() == 0) {
			reversed = true;
			return 2;
		}
		if (match.getInputCount() == 0 && match.getOutputCount() == 0
				&& match.getKind() == 1) {
			reversed = false;
			return 3;
		}
		if ((match.getInputCount() == 1 && match.getOutputCount() == 1 
				&& match.getKind() == 0 && reversed 
				&& match.getInput(0).matchSet.contains(match.getPoint(0)))
				|| (match.getInputCount() == 1 && match.getOutputCount() == 0 && match.getKind() == 1 
				&& match.getInput(0).matchSet.contains(match.getLine(0)))) {
			return 4;
		}
		return 0;
	}
}
