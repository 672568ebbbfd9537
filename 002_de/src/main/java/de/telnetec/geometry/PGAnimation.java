/*
 * Drives a self-running animation that moves one element, the mover, along another, the road. The
 * road can be a conic, conic arc, line or segment, or the mover can be a line turning about a
 * point, optionally inside a basis frame. initAnimation must run first: it reads the mover's
 * current position and turns it into a phase w plus the coefficients ax..bz, mid, start, end and
 * the arc bounds. Each tick then turns w into nextPoint with the step method chosen by type, asks
 * the construction to simulate moving the mover there, and advances w by delta times dir, bouncing
 * at segment and arc ends. Speed and running state live in the inherited speed1 and run and are
 * exposed to the inspector and to scripts.
 */
package de.telnetec.geometry;

import de.telnetec.geometry.formula.Formula;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.DoubleRange;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

import java.util.Vector;

public class PGAnimation extends PGSelfRunner {
	public PGElement road;       // road element
	public PGElement mover;      // mover element
	public PGElement tracer;      //tracer
	private Vec tmpv = new Vec(0, 0, 0);
	private static final double pi = Math.PI;

	public PGAnimation(Dispatcher d) {
		super(d);
	}
	@Override
	public void setupControllers(Dispatcher dispatcher) {
		PGSelfRunnerInspectorObserver obsIns = new PGSelfRunnerInspectorObserver(dispatcher, this);
		speed1.addObserver(obsIns);
		run.addObserver(obsIns);
		obsIns.update(speed1, null);
		obsIns.update(run, null);
	}

	/**
	 * Selects both the setup in initAnimation and the step in tick; PL and LP share normalStep,
	 * and PC and PCARC share normalCircle.
	 */
	public int type = PC;
	public static final int PC = 0;  	// point on conic
	public static final int PL = 1;     // point on line
	public static final int LP = 2;   	// line through point
	public static final int PCARC = 3;  // point on conic arc
	public static final int PLSEG = 4;  // point on line segment
	public static final int PCBASIS = 5;  // point on conic based on basis
	public static final int PLBASIS = 6;  // point on line based on basis
	public static final int LPBASIS = 7;   	// line through point using basis
	public static final int PLSEGBASIS = 8;   	// point on line segment using basis
	private Vec oldpos = new Vec(0, 0, 0);
	private Vec orth = new Vec(0, 0, 0);
	private Vec mid = new Vec(0, 0, 0);  // conic center
	private Vec start = new Vec(0, 0, 0);
	private Vec end = new Vec(0, 0, 0);
	private Vec nextPoint = new Vec(0, 0, 0);
	private double rad;
	/**
	 * Coefficients of the two vectors a and b whose combination sin(w)*a + cos(w)*b, plus mid,
	 * gives the next position in the angular modes.
	 */
	private double ax, ay, az, bx, by, bz;  // factors for linear combinations
	/**
	 * Either +1 or -1; reversed at segment and arc bounds and when the construction turns
	 * non-real.
	 */
	private int dir = 1;
	/**
	 * w is the current phase: an angle in radians for the angular modes, or a 0..1 fraction from
	 * start to end for segments; ws and we bound it on arcs, and delta is the size of one tick's
	 * step.
	 */
	private double w = 0, ws = 0, we = 0, delta = 0;  // phase
	private double s, c;   // sin, cos
	private boolean linear = false; // if phase is linear
	private boolean arc = false;

	/**
	 * Only while this is true does a non-real construction reverse the direction in tick.
	 */
	private boolean flipping = true;  // true while flipping

	private boolean started = false;

	/**
	 * When false, a segment animation jumps from the end back to w = 0 instead of reversing.
	 */
	boolean backforth = true;

	@Override
	public Vector<Attribute> getInspectableAttributes() {
		// Every instance returns the same static list built below.
		return attributes;
	}

	public static final Attribute speedAttr = new DoubleRange(ATT.TAB_INFO, ATT.G_INFO_TOP, 15, ATT.ANIM_SPEED, -10, 10);
	public static final Attribute runningAttr = new BooleanAttr(ATT.TAB_INFO, ATT.G_INFO_TOP, 16, ATT.ANIM_RUNNING);
	protected static Vector<Attribute> attributes = new Vector<>();
	static {
		attributes.add(speedAttr);
		attributes.add(runningAttr);
		attributes.add(Attribute.nameAtt);
		attributes.add(Attribute.algAtt);
	}

	@Override
	public Object getAttribute(Attribute a, CindyFormatter f) throws UnsupportedAttributeException {
		// ANIM_SPEED and ANIM_RUNNING must stay the same ids as in setAttribute.
		return switch (a.getId()) {
			case ATT.ANIM_SPEED -> speed1.getValue();
			case ATT.ANIM_RUNNING -> run.getValue();
			default -> super.getAttribute(a, f);
		};
	}

	@Override
	public void setAttribute(Attribute a, AttributeValue value) throws IllegalValueException, UnsupportedAttributeException {
		switch (a.getId()) {
			case ATT.ANIM_SPEED:
				// Speeds outside -1000..1000 are dropped without error, keeping the old speed; the
				// inspector range above is narrower at -10..10.
				if (value.getAsDouble() <= 1000 && value.getAsDouble() >= -1000) {
					speed1.setValue(value.getAsDouble());
				}
				break;
			case ATT.ANIM_RUNNING:
				run.setValue(value.getAsBoolean());
				break;
			default:
				super.setAttribute(a, value);
				break;
		}
	}

	public boolean getBackforth() {
		return backforth;
	}

	public void setBackforth(boolean backforth) {
		this.backforth = backforth;
	}

	/**
	 * nextPoint uses w before this tick's update, so the first tick after initPSeg lands on the
	 * mover's current position. delta = gspeed*speed/36 of the segment per tick: with gspeed 1 and
	 * speed 2 that is 1/18 of the way.
	 */
	private void linearstep(double gspeed) {
		start.assign(((PGSegment) road).a).normalizeZ();
		end.assign(((PGSegment) road).b).normalizeZ();
		delta = (1.0 / 180.0 * gspeed * speed1.getValue()) * 5.0;
		nextPoint.assign((1 - w) * start.xr + w * end.xr, (1 - w) * start.yr + w * end.yr, 1);
	}

	/**
	 * Same interpolation done in the basis frame: the endpoints are mapped into the frame there,
	 * the point is blended in frame coordinates and then mapped back with fromFrameP, so the
	 * motion is linear in the frame rather than in the view.
	 */
	private void linearstepbas(double gspeed) {

		PGBasis basis = mover.algorithm.getBasis();

		start.assign(((PGSegment) road).a).normalizeZ();
		end.assign(((PGSegment) road).b).normalizeZ();
		basis.pointToFrame(start).normalizeZ();
		basis.pointToFrame(end).normalizeZ();
		delta = (1.0 / 180.0 * gspeed * speed1.getValue()) * 5.0;
		nextPoint.assign((1 - w) * start.xr + w * end.xr, (1 - w) * start.yr + w * end.yr, 1);
		basis.fromFrameP(nextPoint);
	}

	/**
	 * History of non-real ticks: complex1 is the latest tick, complex2 the one before, complex3
	 * the one before that.
	 */
	boolean complex1 = false;
	boolean complex2 = false;
	boolean complex3 = false;

	@Override
	public boolean tick(double gspeed, Dispatcher dispatcher, double acc) {
		boolean returnVal = true;
		switch (type) {
			case PC: {
				normalCircle(gspeed);
				break;
			}
			case PL: {
				normalStep(gspeed);
				break;
			}
			case LP: {
				normalStep(gspeed);
				break;
			}
			case PLSEG: {
				linearstep(gspeed);
				break;
			}
			case PCARC: {
				normalCircle(gspeed);
				break;
			}
			case PCBASIS: {
				pointOnCircleBasis(gspeed);
				break;
			}
			case LPBASIS: {
				lineThroughPointBas(gspeed);
				break;
			}
			case PLSEGBASIS: {
				linearstepbas(gspeed);
				break;
			}
		}
		// The mover is moved only by simulation; the construction's real flag afterwards tells
		// whether this position left the real plane.
		dispatcher.construction.simulatedMover = this.mover;
		dispatcher.construction.simulateMove(this.mover, nextPoint);
		// A tick counts as non-real when there is no tracer and the construction is non-real, or
		// when the tracer itself is non-real. Such a tick returns false and reverses dir unless
		// the tick two steps earlier was non-real too: after real ticks, the first two non-real
		// ticks each reverse, and from the third on the direction holds. A real tick clears the
		// history.
		if (flipping && (tracer == null && !dispatcher.construction.real || (tracer != null && !tracer.real))) {
			complex3 = complex2;
			complex2 = complex1;
			complex1 = true;
			returnVal = false;
			if (!complex3) {
				dir = dir * -1;
			}
			if (started) {
				flipping = false;
			}
		} else { // no flipping for real
			complex1 = false;
			complex2 = false;
			complex3 = false;
		}
		started = false;
		// w advances only after the move, so the position shown was computed from the old w.
		w = w + delta * dir;

		// Segment phase stays in 0..1. Example with backforth: w 0.98, delta 0.05, dir 1 gives
		// 1.03, clamped to 1 with dir -1; without backforth it restarts at 0 and keeps moving
		// forward. Falling below 0 always clamps and reverses.
		if (linear) {
			if (w > 1) {
				if (backforth) {
					w = 1;
					dir = dir * -1;
				} else {
					w = 0;
				}
			}
			if (w < 0) {
				w = 0;
				dir = dir * -1;
			}
		}
		// On arcs w is kept inside ws..we; the 0.001 margin places w just inside the bound before
		// reversing.
		if (arc && w > we) {
			w = we - 0.001;
			dir = dir * -1;
		}
		if (arc && w < ws) {
			w = ws + 0.001;
			dir = dir * -1;
		}
		return returnVal;
	}

	/**
	 * For PC the conic's center is recomputed every tick, so the circle follows a moving road;
	 * PCARC keeps the center found in initPConic.
	 */
	private void normalCircle(double gspeed) {
		if (type == PC) {
			PGConic roadC = (PGConic) road;
			roadC.calcCenter(mid);
			mid.normalizeZ();
		}
		normalStep(gspeed);
	}

	/**
	 * delta is 5*gspeed*speed degrees in radians, so gspeed 1 and speed 1 give 5 degrees per tick.
	 * The point is sin(w)*a + cos(w)*b + mid in homogeneous coordinates.
	 */
	private void normalStep(double gspeed) {
		delta = ((pi / 180.0) * gspeed * speed1.getValue()) * 5.0;
		s = Math.sin(w);
		c = Math.cos(w);
		nextPoint.assign(s * ax + c * bx + mid.xr, s * ay + c * by + mid.yr, s * az + c * bz + mid.zr);
	}

	/**
	 * The center comes from the geometry's centerOfConic and is mapped into the basis frame; the
	 * circle step runs there and the result is mapped back.
	 */
	private void pointOnCircleBasis(double gspeed) {
		PGBasis basis = mover.algorithm.getBasis();
		PGConic roadC = (PGConic) road;
		((EuclideanLike) mover.algorithm.getGeo()).centerOfConic(roadC.ccoord, mid);

		basis.pointToFrame(mid);

		mid.normalizeZ();
		normalStep(gspeed);
		basis.fromFrameP(nextPoint);
	}


	/**
	 * Rotates in the frame with mid left out and the third coordinate forced to 0, then maps the
	 * vector back with fromFrameP.
	 */
	private void lineThroughPointBas(double gspeed) {
		PGBasis basis = mover.algorithm.getBasis();
		tmpv.assign(mid);

		basis.pointToFrame(tmpv);

		delta = ((pi / 180.0) * gspeed * speed1.getValue()) * 5.0;
		s = Math.sin(w);
		c = Math.cos(w);
		nextPoint.assign(s * ax + c * bx, s * ay + c * by, 0);
		basis.fromFrameP(nextPoint);
	}

	@Override
	public void initAnimation() {
		flipping = true;
		complex1 = false;
		complex2 = false;
		complex3 = false;
		linear = false;
		if (!dispatcher.construction.locusRecursion) {
			arc = false;
			if (type == PLSEG) {
				initPSeg();
			}
			if (type == PLSEGBASIS) {
				initPSegBasis();
			}
			if (type == PL) {
				initPLine();
			}
			if (type == LP) {
				initLPoint();
			}
			if (type == LPBASIS) {
				initLPointBasis();
			}
			if (type == PCARC) {
				PGConic roadC = initPConic();
				initPArc(roadC);
			}
			if (type == PC) {
				initPConic();
			}
			if (type == PCBASIS) {
				initPConicBasis();
			}
			dir = 1;
		}
	}

	/**
	 * Turns the arc endpoints a and c into angles with the same formula as the mover's phase, then
	 * shifts them by 2π so that ws ≤ w ≤ we; if that span exceeds a full turn, the endpoints swap
	 * roles. Example: w 1, wss 0.5, wee 0.8 first give we 7.08 and ws 0.5, a span above 2π, so we
	 * becomes 6.78 and ws 0.8. Needs mid from initPConic.
	 */
	private void initPArc(PGConic roadC) {
		arc = true;
		start.assign(((PGArc) roadC).a).normalizeZ();
		double wss = Math.PI + Math.atan2(mid.xr - start.xr, mid.yr - start.yr);
		end.assign(((PGArc) roadC).c).normalizeZ();
		double wee = Math.PI + Math.atan2(mid.xr - end.xr, mid.yr - end.yr);
		if (wee < w) {
			we = wee + 2 * Math.PI;
		} else {
			we = wee;
		}
		if (wss > w) {
			ws = wss - 2 * Math.PI;
		} else {
			ws = wss;
		}
		if (we - ws > 2 * Math.PI) {
			if (wss < w) {
				we = wss + 2 * Math.PI;
			} else {
				we = wss;
			}
			if (wee > w) {
				ws = wee - 2 * Math.PI;
			} else {
				ws = wee;
			}
		}
	}

	/**
	 * Same setup as initPConic, except that center and mover position are both mapped into the
	 * basis frame before radius and phase are taken.
	 */
	private PGConic initPConicBasis() {
		PGBasis basis = this.mover.algorithm.getBasis();

		PGConic roadC = (PGConic) road;
		PGFlat mover = (PGFlat) this.mover;

		((EuclideanLike) mover.algorithm.getGeo()).centerOfConic(roadC.ccoord, mid);

		basis.pointToFrame(mid);

		mid.normalizeZ();
		oldpos.assign(mover.coord).normalizeZ();
		basis.pointToFrame(oldpos);
		oldpos.normalizeZ();
		rad = Math.sqrt((mid.xr - oldpos.xr) * (mid.xr - oldpos.xr) + (mid.yr - oldpos.yr) * (mid.yr - oldpos.yr));
		ax = rad;
		ay = 0;
		az = 0;
		bx = 0;
		by = rad;
		bz = 0;
		w = Math.PI + Math.atan2(mid.xr - oldpos.xr, mid.yr - oldpos.yr);
		return roadC;
	}


	/**
	 * Radius is the planar distance from center to mover, and w = π + atan2(dx, dy), with dx, dy
	 * taken from mover to center, so normalStep reproduces the start. For example, center (0,0)
	 * and mover (3,4) give rad 5, sin w 0.6 and cos w 0.8, so the first point is (3,4).
	 */
	private PGConic initPConic() {
		PGConic roadC = (PGConic) road;
		PGFlat mover = (PGFlat) this.mover;

		roadC.calcCenter(mid);
		mid.normalizeZ();
		oldpos.assign(mover.coord).normalizeZ();
		rad = Math.sqrt((mid.xr - oldpos.xr) * (mid.xr - oldpos.xr) + (mid.yr - oldpos.yr) * (mid.yr - oldpos.yr));

		ax = rad;
		ay = 0;
		az = 0;
		bx = 0;
		by = rad;
		bz = 0;

		w = Math.PI + Math.atan2(mid.xr - oldpos.xr, mid.yr - oldpos.yr);
		return roadC;
	}

	/**
	 * Same as initLPoint, with the mover line first mapped into the frame through toFrameL.
	 */
	private void initLPointBasis() {
		PGFlat mover = (PGFlat) this.mover;

		PGBasis basis = mover.algorithm.getBasis();

		tmpv.assign(mover.coord);
		basis.toFrameL(tmpv);
		oldpos.cross(tmpv, Vec.e3).normalizeAbs();
		orth.assign(oldpos.yr, -oldpos.xr, 0.0);
		ax = orth.xr;
		ay = orth.yr;
		az = orth.zr;
		bx = oldpos.xr;
		by = oldpos.yr;
		bz = oldpos.zr;
		w = 0;
		mid.assign(0.0, 0.0, 0.0);
	}

	/**
	 * For a moving line, oldpos is the line crossed with Vec.e3 and rescaled by normalizeAbs, and
	 * orth is oldpos turned a quarter in its first two coordinates. mid is zeroed, so the step is
	 * sin(w)*orth + cos(w)*oldpos, which equals oldpos at w = 0.
	 */
	private void initLPoint() {
		PGFlat mover = (PGFlat) this.mover;
		tmpv.assign(mover.coord);
		oldpos.cross(mover.coord, Vec.e3).normalizeAbs();
		orth.assign(oldpos.yr, -oldpos.xr, 0.0);
		ax = orth.xr;
		ay = orth.yr;
		az = orth.zr;
		bx = oldpos.xr;
		by = oldpos.yr;
		bz = oldpos.zr;
		w = 0;
		mid.assign(0.0, 0.0, 0.0);
	}

	/**
	 * orth is the road line crossed with the mover point, so like oldpos it satisfies the line's
	 * equation. Every sin(w)*orth + cos(w)*oldpos then lies on the road, starting at the mover for
	 * w = 0 and covering the whole line, point at infinity included, over a half turn.
	 */
	private void initPLine() {
		PGFlat road = (PGFlat) this.road;
		PGFlat mover = (PGFlat) this.mover;
		mid.assign(road.coord).normalizeMax().normalizeAbs();
		oldpos.assign(mover.coord).normalizeMax().normalizeAbs();
		orth.cross(mid, oldpos);
		ax = orth.xr;
		ay = orth.yr;
		az = orth.zr;
		bx = oldpos.xr;
		by = oldpos.yr;
		bz = oldpos.zr;
		w = 0;
		mid.assign(0.0, 0.0, 0.0);

	}

	/**
	 * w is the mover's fraction from start to end, measured along the axis where the segment is
	 * longer so the divisor is the larger difference. Example: start (0,0), end (4,2), mover
	 * (1,0.5) give dx -4, ddx -1, w 0.25. A zero-length segment divides by zero, giving NaN or an
	 * infinite w.
	 */
	private void initPSeg() {
		linear = true;
		start.assign(((PGSegment) road).a).normalizeZ();
		end.assign(((PGSegment) road).b).normalizeZ();
		oldpos.assign(((PGFlat) mover).coord).normalizeZ();
		double dx = start.xr - end.xr;
		double ddx = start.xr - oldpos.xr;
		double dy = start.yr - end.yr;
		double ddy = start.yr - oldpos.yr;
		if (dx * dx > dy * dy) {
			w = ddx / dx;
		} else {
			w = ddy / dy;
		}
	}

	/**
	 * Same as initPSeg with all three points mapped into the basis frame first, matching
	 * linearstepbas.
	 */
	private void initPSegBasis() {
		linear = true;
		PGBasis basis = this.mover.algorithm.getBasis();

		start.assign(((PGSegment) road).a).normalizeZ();
		end.assign(((PGSegment) road).b).normalizeZ();
		oldpos.assign(((PGFlat) mover).coord).normalizeZ();
		basis.pointToFrame(start).normalizeZ();
		basis.pointToFrame(end).normalizeZ();
		basis.pointToFrame(oldpos).normalizeZ();

		double dx = start.xr - end.xr;
		double ddx = start.xr - oldpos.xr;
		double dy = start.yr - end.yr;
		double ddy = start.yr - oldpos.yr;
		if (dx * dx > dy * dy) {
			w = ddx / dx;
		} else {
			w = ddy / dy;
		}
	}


	@Override
	public ViewPortElement fittingVPElement(PGVPMapper mapper) {
		return mapper.fittingVPElement(this);
	}

	@Override
	public int offersField(String str) {
		// SPEED and RUN must match assignFieldValue and setFieldValue.
		if (str.equals("speed")) {
			return SPEED;
		}
		if (str.equals("run")) {
			return RUN;
		}
		return super.offersField(str);
	}

	Complex tmp = new Complex();

	@Override
	public void assignFieldValue(int f, Formula formula) {
		switch (f) {
			case SPEED -> {
				formula.out = formula.createComplexVal();
				Complex outc = (Complex) formula.out;
				outc.assign(speed1.getValue());
				return;
			}
			case RUN -> {
				formula.out = formula.createBoolVal();
				Bool outb = (Bool) formula.out;
				outb.assign(run.getValue());
				return;
			}
		}
		super.assignFieldValue(f, formula);
	}

	@Override
	public void setFieldValue(int f, FormulaValue val, Construction con) {
		switch (f) {
			case SPEED -> {
				if (val != null && val.getType() == COMPLEX) {
					s = ((Complex) val).real;
					speed1.setValue(s);
				}
				return;
			}
			case RUN -> {
				if (val != null && val.getType() == BOOL) {
					run.setValue(((Bool) val).b);
				}
				return;
			}
		}
		super.setFieldValue(f, val, con);
	}
}
