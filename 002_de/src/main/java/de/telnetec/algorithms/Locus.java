/*
 * Traces the path of an element while a driving element, the mover, is swept along a road, and
 * produces a locus output. setInput picks one of three sweep modes from the inputs. recalcS turns
 * the mover's current position into the sweep nextPoint = sin(w)·(ax,ay,az) + cos(w)·(bx,by,bz) +
 * mid, with w = wstart + cumul·π. Each step moves the mover there through its MovableAlgorithm and
 * recalculates the construction. A trace starts with initTrace or initTraceEls, which store the
 * registers and set locusRecursion, is advanced by the step methods, and ends with finishTrace,
 * which restores them; while locusRecursion is set, recalcS leaves the sweep unchanged.
 */
package de.telnetec.algorithms;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.Register;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Curve-tracer for a follower.
 * inputs: mover, road, tracer
 *    mover is a line: line-mode
 *    road is a conic: conic-mode
 *    anything else: point on line
 */

public class Locus extends AbstractAlgorithm implements Definable
{
	/**
	 * Sweep modes stored in type: a mover point on a conic road, a mover point on a line road, and
	 * a mover line with a point as road.
	 */
	public static final int PCP = 0;
	public static final int PLP = 1;
	public static final int LPP = 2;
	/**
	 * Return codes: COMPLEX equals the 1 that initTrace and initTraceEls return when the traced
	 * element starts non-real, and ENDED and INVALID come from the step methods.
	 */
	public static final int COMPLEX = 1;
	public static final int BECAREFUL = 2;
	public static final int ENDED = 3;
	public static final int INVALID = 4;
	
	/**
	 * Stays PCP until setInput chooses the mode.
	 */
	public int type = 0;
	
	public PGFlat mover, tracer;
	public PGElement tracerEl;
    public PGConic roadC;
    public PGFlat road;
    /**
     * Size of the last step in units of cumul, including any shortening at a whole number; it is
     * positive when delta is positive.
     */
    public double lastDelta;
    
    PGLocus locus;
    
    Vec oldpos = new Vec(0,0,0);
    Vec orth = new Vec(0,0,0);
    Vec pos = new Vec(0,0,0);
    Vec mid = new Vec(0,0,0);
    Vec nextPoint = new Vec(0,0,0);
    Vec tracerStart = new Vec(0,0,0);
    Mat tracerStartC = new Mat();
    double rad;
    double pi = Math.PI;
    /**
     * Coefficients of the sine term (ax, ay, az) and of the cosine term (bx, by, bz) of the sweep,
     * set by recalcS.
     */
    public double ax;
    public double ay;
    public double az;
    public double bx;
    public double by;
    public double bz;
    public double cx;    
    public double cy;
    public double cz;
    public double xx;    
    public double yy;
    public double zz;    
    /**
     * wstart is the angle that reproduces the mover's position at the time recalcS ran, wact is
     * the current angle, and cumul is the distance swept since then in multiples of π.
     */
    public double wstart;
    public double wact;
    public double cumul;
    /**
     * Either +1 or -1; it flips whenever a step makes the traced element non-real, so the trace
     * bounces back along the road.
     */
    int traceDir;
    
    MovableAlgorithm alg;
    public boolean needRecall;
    boolean beCareful;

	public boolean nonFlatTracer;

	public PGLocus getLocus() {
		return locus;
	}
	
	public boolean requiresSequence() {
		return true;
	}
	
	// ---- start state of the traced element, used to detect the end of a trace
	
	PGSegment startS = new PGSegment(null);
    PGFlat startF = new PGFlat(null);
    PGConic startC = new PGConic(null);
    PGPolygon startP = new PGPolygon(null);
    
    public static int NONE = 0;
    public static int CONIC = 1;
    public static int FLAT = 2;
    public static int POLYGON = 3;
    public static int SEGMENT = 4;
    int trType = NONE;
    
    /**
     * Copies the traced element's current coordinates into the snapshot that matches its kind and
     * records that kind in trType for reachedEnd.
     */
    protected void setStartPos(PGElement el) {
		// Segments are handled first and return at once, because a segment is cast to PGFlat here
		// and would otherwise also match the flat test and get trType FLAT.
		if (el instanceof PGSegment) {
			startS.coord.assign(((PGFlat)el).coord);
			startS.a = new Vec(0,0,0);
			startS.b = new Vec(0,0,0);
			startS.a.assign(((PGSegment)el).a);
			startS.b.assign(((PGSegment)el).b);
			trType = SEGMENT;	
			return;
		}
		if (el instanceof PGFlat) {
			startF.coord.assign(((PGFlat)el).coord);
			trType = FLAT;
		}
		if (el instanceof PGConic) {
			startC.ccoord.assign(((PGConic)el).ccoord);
			trType = CONIC;
		}
		if (el instanceof PGPolygon) {
			Vector<PGPoint> pol = ((PGPolygon)el).poly;
			
			// The first call builds copies of the vertices, and later calls overwrite those copies
			// by index, so the polygon must not have more vertices than it had at the first call.
			if (startP.poly.size()==0) {
				for (PGPoint source : pol) {
					PGPoint copy = new PGPoint(null);
					copy.coord.assign(source.coord);
					startP.poly.addElement(copy);
				}
			}
			else {
				for (int i=0; i<pol.size(); i++) {
					PGPoint source = pol.get(i);
					PGPoint copy = startP.poly.elementAt(i);
					copy.coord.assign(source.coord);
				}
			}
			trType = POLYGON;
		}
	}
	
	/**
	 * True when the element matches its snapshot: projective distance below 0.000001 for flats and
	 * segment ends, and the almost-equal tests for conics and polygons; with trType NONE it is
	 * never true.
	 */
	protected boolean reachedEnd(PGElement el) {
		if (trType == SEGMENT)
			return 			
				startS.coord.projectiveDistMinScal(((PGFlat)el).coord) 	< 0.000001	&&
				startS.a.projectiveDistMinScal(((PGSegment)el).a)		< 0.000001	&&
				startS.b.projectiveDistMinScal(((PGSegment)el).b)		< 0.000001	;
		
		if (trType == FLAT)
			return startF.coord.projectiveDistMinScal(((PGFlat)el).coord) < 0.000001		;
		
		if (trType == CONIC)
			return startC.ccoord.isAlmostEqual(((PGConic)el).ccoord);

		if (trType == POLYGON)
			return startP.almostProjEquals(el); 
		
		return false;
	}
	
	// initialize trace of an arbitrary tracer element
	public int initTraceEls() {
		// The mover's algorithm must be a MovableAlgorithm, because its initMove places the mover
		// at each sampled position.
		alg = (MovableAlgorithm) mover.algorithm;
		Dispatcher dispatcher = mover.dispatcher;

		// save the registers, they are restored in finishTrace
		dispatcher.construction.register.store(Register.LOCUS);
		dispatcher.construction.register.copy(Register.LASTVALID,Register.LOCUSLV);
	
		// From here on recalcS does nothing, so the recalcs during the trace keep the current
		// sweep coefficients.
		dispatcher.construction.locusRecursion = true;
		dispatcher.construction.change = false;
	
		traceDir = 1;
	
		// cumul is 0, so nextPoint is the position recalcS derived from the mover's own
		// coordinates.
		wact = wstart;
		cumul = 0;
		double sa = Math.sin(wact);
		double ca = Math.cos(wact);		
		nextPoint.assign(sa * ax + ca * bx + mid.xr, sa * ay + ca * by + mid.yr, sa * az + ca * bz + mid.zr);
	
		alg.initMove(mover,nextPoint);
		dispatcher.construction.recalc(alg);
	
		// The snapshot is taken after the recalc, so it holds the traced element at the start of
		// the sweep.
		setStartPos(tracerEl);
	
		// Returns 0 for a real start, or 1 (COMPLEX) when the traced element is not real there.
		if (tracerEl.real)
			return 0;
	
		return 1;
	}
	
	// ---- this is initTrace only for a flat tracer
	// ---- parameter with starting position of tracer element will be returned
	// ---- return value is 1 if complex values occured
	/**
	 * 
	 * @param result the point where to place the result
	 * @return 1 if complex values occured
	 */
	public int  initTrace ( Vec result )
	{ 
		alg = (MovableAlgorithm) mover.algorithm;
		Dispatcher dispatcher = mover.dispatcher;

		// save the registers, they are restored in finishTrace
		Construction construction = dispatcher.construction;
		construction.register.store(Register.LOCUS);
		construction.register.copy(Register.LASTVALID,Register.LOCUSLV);
		
		construction.locusRecursion = true;
        construction.change = false;

        traceDir = 1;
        
        wact = wstart;
        cumul = 0;
		double sa = Math.sin(wact);
		double ca = Math.cos(wact);		
        nextPoint.assign(sa*ax+ca*bx+mid.xr, sa*ay+ca*by+mid.yr, sa*az+ca*bz+mid.zr);
        
        alg.initMove(mover,nextPoint);
        construction.recalc(alg);       
        
        // Kept so that stepTraceSingle can end the trace when the tracer comes back here.
        tracerStart.assign(tracer.coord);
        
        result.assign(tracer.coord);
        
        if (tracer.real)
        	return 0;
        
        return 1;
	}
	
	// ends trace, should always be called after init trace
	public int finishTrace() {
		Dispatcher dispatcher = mover.dispatcher;
		
		// Undoes initTrace in reverse order: first slot LASTVALID from slot LOCUSLV, then the
		// stored registers.
		dispatcher.construction.register.copy(Register.LOCUSLV,Register.LASTVALID);
		// recall the registers
		dispatcher.construction.register.recall(Register.LOCUS);
		
		dispatcher.construction.locusRecursion = false;

		// Recomputes reality over the algorithm list stored in programs for the mover's algorithm,
		// now that the registers have been recalled.
		ArrayList<Algorithm> prog = dispatcher.construction.programs.get(mover.algorithm);		
		
        dispatcher.construction.updateReality(prog);

        // The init methods cleared this flag for the whole trace.
        dispatcher.construction.change = true;
        
        return 0;
	}
	
	// ---- repeats single steps while the result is invalid, at most 10 retries
	public int stepTrace( double delta, Vec result ) 
	{		
		// Makes up to 11 calls to stepTraceSingle: the first call plus at most 10 retries while
		// result.invalid is nonzero; the 11th invalid result returns INVALID. Each retry advances
		// by delta again, so an invalid position is skipped rather than retried in place.
		int count = 0;		
		int res = stepTraceSingle(delta,result);
		
		while (result.invalid != 0)
		{
			count++;
			
			if (count > 10)
				return INVALID;
			
			res = stepTraceSingle(delta,result);
		}
		
		return res;
	}
	
	// ---- one step of the trace, turns around where the tracer gets complex
	public int stepTraceSingle( double delta, Vec result ) {
		// step carries the direction, so with traceDir -1 the sweep runs backwards.
		double step = delta*traceDir;
		
		// A step that would cross a whole number is shortened so that cumul lands exactly on it,
		// where the end test runs. For example, cumul 0.95 with delta 0.1 going forward gives step
		// 0.05 and cumul 1.0; going backward from -0.95 gives step -0.05.
		if (traceDir == 1 && Math.ceil(cumul) != cumul && Math.ceil(cumul) < Math.ceil(cumul+step)) { 
            step = Math.ceil(cumul) - cumul;
		}
        if (traceDir ==-1 && Math.floor(cumul) != cumul && Math.floor(cumul) > Math.floor(cumul+step)) {
            step = Math.floor(cumul) - cumul;
        }

        // step and traceDir share a sign, so lastDelta is the unsigned size of the step when delta
        // is positive.
        lastDelta = step*traceDir;
		cumul += step ;
		
		// One unit of cumul is half a turn of the angle.
		wact = wstart + cumul * Math.PI;
		double sa = Math.sin(wact);
		double ca = Math.cos(wact);
		nextPoint.assign(sa*ax+ca*bx+mid.xr, sa*ay+ca*by+mid.yr, sa*az+ca*bz+mid.zr);
		alg.initMove(mover,nextPoint);
		Dispatcher dispatcher = mover.dispatcher;
		dispatcher.construction.recalc(alg);
		
		// When the locus follows the tracer, the scripts for the move and draw occasions run at
		// every sampled position, including the bounce positions below.
		if (((PGLocus)output[0]).followTracer) { 
			dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
			dispatcher.callScriptsForOccasion(Assignments.OCCASION_DRAW);
		}

		// Each pass reverses traceDir and negates step, and the first pass returns cumul to the
		// value it had when this call started; the loop repeats until the tracer is real.
		while (!tracer.real) { 
			traceDir*=-1;
			step *= -1;
			cumul += step;
			wact = wstart + cumul * Math.PI;
			sa = Math.sin(wact);
			ca = Math.cos(wact);
			nextPoint.assign(sa*ax+ca*bx+mid.xr, sa*ay+ca*by+mid.yr, sa*az+ca*bz+mid.zr);
			alg.initMove(mover,nextPoint);
			dispatcher.construction.recalc(alg); 

			if (((PGLocus)output[0]).followTracer) { 
				dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
				dispatcher.callScriptsForOccasion(Assignments.OCCASION_DRAW);
			}
		}
		
		result.assign(tracer.coord);
		
		// if back at the start position, the trace is ended
		if (cumul==Math.ceil(cumul) && traceDir==1)
			if (result.projectiveDistMinScal(tracerStart)<0.000001)
				return ENDED;
	
		return 0;
	}
	
	// ---- one step of the trace for an arbitrary tracer element,
	// ---- turns around where the tracer gets complex
	public int stepTraceSingleEls( double delta ) {
		// Steps the same way as stepTraceSingle but tests reality on tracerEl and the end against
		// the setStartPos snapshot, and returns no coordinates; its dispatcher comes from the
		// locus output, so createOutput must have run.
		Dispatcher dispatcher = locus.dispatcher;
		
		double step = delta*traceDir;		
		
		if (traceDir == 1 && Math.ceil(cumul) != cumul && Math.ceil(cumul) < Math.ceil(cumul+step)) { 
            step = Math.ceil(cumul) - cumul;
		}
        if (traceDir == -1 && Math.floor(cumul) != cumul && Math.floor(cumul) > Math.floor(cumul+step)) {
            step = Math.floor(cumul) - cumul;
        }

        lastDelta = step*traceDir;
		cumul += step ;
		
		wact = wstart + cumul * Math.PI;
		double sa = Math.sin(wact);
		double ca = Math.cos(wact);
		nextPoint.assign(sa*ax+ca*bx+mid.xr, sa*ay+ca*by+mid.yr, sa*az+ca*bz+mid.zr);
		
		alg.initMove(mover,nextPoint);
		dispatcher.construction.recalc(alg);
		
		if (((PGLocus)output[0]).followTracer) { 
			dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
			dispatcher.callScriptsForOccasion(Assignments.OCCASION_DRAW);
		}
	
		while (!tracerEl.real) { 
			traceDir*=-1;
			step *= -1;
			cumul += step;
			wact = wstart + cumul * Math.PI;
			sa = Math.sin(wact);
			ca = Math.cos(wact);
			nextPoint.assign(sa*ax+ca*bx+mid.xr, sa*ay+ca*by+mid.yr, sa*az+ca*bz+mid.zr);
			
			alg.initMove(mover,nextPoint);
			dispatcher.construction.recalc(alg); 
	
			if (((PGLocus)output[0]).followTracer) { 
				dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
				dispatcher.callScriptsForOccasion(Assignments.OCCASION_DRAW);
			}
		}
		
		// if back at the start position, the trace is ended
		if (cumul==Math.ceil(cumul) && traceDir==1)
			if (reachedEnd(tracerEl))
				return ENDED;
		
		return 0;
	}
	

	// moves the mover forward by delta, returns the tracer position in result
	public int stepForeward(double delta, Vec result) {		
		// Advances without the whole-number clamp, the reality bounce or the end test, and leaves
		// lastDelta unchanged; LocusConic and LocusFlat use it for fixed sampling.
		double step = delta*traceDir;				
	
        cumul += step ;
	
		wact = wstart + cumul * Math.PI;
		double sa = Math.sin(wact);
		double ca = Math.cos(wact);
		nextPoint.assign(sa*ax+ca*bx+mid.xr, sa*ay+ca*by+mid.yr, sa*az+ca*bz+mid.zr);
		alg.initMove(mover,nextPoint); 
		mover.dispatcher.construction.recalc(alg);
					
		result.assign(tracer.coord);
		
		return 0;
	}
	
    /**
     * Marks the locus output dirty, then refreshes the sweep coefficients.
     */
    public void recalc() {
    	((PGLocus)output[0]).dirty = true;
    	
		recalcS();
	}
	
	public void recalcS() {
	    // Skipped during a trace, so that moving the mover doesn't rebuild the sweep from its
	    // moved position.
	    if (!mover.dispatcher.construction.locusRecursion)
	    {	    	
		    switch(type)
		    {
		    	// Builds a circle around the conic's center through the mover: mid is the center,
		    	// rad is the distance to the mover, and the sine and cosine vectors are (rad,0,0)
		    	// and (0,rad,0).
		    	case PCP: 
					roadC.calcCenter(mid);
					mid.normalizeZ();		
					oldpos.assign(mover.coord).normalizeZ();
					rad = Math.sqrt((mid.xr-oldpos.xr)*(mid.xr-oldpos.xr) + (mid.yr-oldpos.yr)*(mid.yr-oldpos.yr));
					ax = rad;
					ay = 0;
					az = 0;
					bx = 0;
					by = rad;
					bz = 0;
			        // wstart puts the mover back where it is. With center (0,0) and mover (3,4), π
			        // + atan2(-3,-4) gives sin 3/5 and cos 4/5, so the point is (3,4). A full
			        // circle takes cumul 2.
			        wstart = pi + Math.atan2(mid.xr-oldpos.xr,mid.yr-oldpos.yr);	   			
		            break;
		            
		        // orth, the cross product of the road line and the mover point, lies on the line,
		        // since a line dotted with its own cross product is zero. Combining orth with the
		        // mover keeps every sample on the road, with w = 0 at the mover. w and w + π give
		        // opposite vectors, which are the same projective point.
		        case PLP:
					mid.assign(road.coord).normalizeMax().normalizeAbs();
					oldpos.assign(mover.coord).normalizeMax().normalizeAbs();
					orth.cross(mid,oldpos);
					rad = Math.sqrt((mid.xr-oldpos.xr)*(mid.xr-oldpos.xr) + (mid.yr-oldpos.yr)*(mid.yr-oldpos.yr));
					ax = orth.xr;
					ay = orth.yr;
					az = orth.zr;
					bx = oldpos.xr;
					by = oldpos.yr;
					bz = oldpos.zr;
					// Here mid held only the line coordinates, so it is cleared to leave the sweep
					// without an offset.
					mid.assign(0,0,0);
			        wstart = 0;		   			
		            break;
		            
		        // The line coordinates sweep as combinations of oldpos and orth. oldpos is the
		        // mover's cross product with Vec.e3, and orth is oldpos turned a quarter turn in
		        // its first two coordinates with a zero third coordinate; w = 0 gives oldpos.
		        case LPP:
					oldpos.cross(mover.coord,Vec.e3).normalizeAbs();
					orth.assign(-oldpos.yr,oldpos.xr,0);
					ax = orth.xr;
					ay = orth.yr;
					az = orth.zr;
					bx = oldpos.xr;
					by = oldpos.yr;
					bz = oldpos.zr;
			        wstart = 0;
			        mid.assign(0,0,0);
		            break;
		    
		    }
	    }
	}
	
	/**
	 * type gets LPP, PCP or PLP. A line as mover selects LPP with the point as road; otherwise the
	 * road decides.
	 */
	public void setInput(PGElement[] in) {
		super.setInput(in);
		mover = (PGFlat) input[0];
		// The input order is mover, road, tracer, as createInput builds it.
		if (input[0] instanceof PGLine) {
			type = LPP;
            road = (PGFlat) input[1];
		}
		else if (input[1] instanceof PGConic) {
			type = PCP;
            roadC = (PGConic) input[1];
		}
		else {
			type = PLP;
            road = (PGFlat) input[1];
		}
		
		tracerEl = input[2];

		// tracer stays unset for a non-flat tracer, so initTrace, stepTraceSingle and
		// stepForeward, which read tracer.coord, need a flat tracer.
		if (!(tracerEl instanceof PGFlat))
			nonFlatTracer = true;
		else
			tracer = (PGFlat) input[2];	
	}

	/**
	 * Accepts two points with either one conic or one line, where the first point lies on that
	 * road and the second point's algorithm is not a MovableAlgorithm.
	 */
	public boolean valid(PGSet set) {
		return 	(
			set.numPoints() == 2 &&
			set.numConics() == 1 &&
			set.numLines() == 0
			// the mover lies on the conic
			&& set.point(0).incidences.contains(set.conic(0))
			// the tracer is not a movable point
		) && !(set.point(1).algorithm instanceof MovableAlgorithm)
		
		||
		
		(
			set.numPoints() == 2 &&
			set.numConics() == 0 &&
			set.numLines() == 1
			// the mover lies on the line
			&& set.point(0).incidences.contains(set.line(0))
			// the tracer is not a movable point
		) && !(set.point(1).algorithm instanceof MovableAlgorithm);
	}
	
	/**
	 * pointFirst, set by message, decides between a point moved on the line and the line moved on
	 * the point; in the line case the first point becomes the road.
	 */
	public void createInput(PGSet set) {
		// point moved on conic
		if (set.numPoints() == 2 &&
			set.numConics() == 1 &&
			set.numLines() == 0) {
			
			setInput(new PGElement[]{set.point(0), set.conic(0), set.point(1)}); 

		}
	
		// point moved on line
		if (set.numPoints() == 2 &&
			set.numConics() == 0 &&
			set.numLines() == 1 && pointFirst)
		{			
			setInput(new PGElement[]{set.point(0), set.line(0), set.point(1)}); 			
		}
		
		// line moved on point
		if (set.numPoints() == 2 &&
			set.numConics() == 0 &&
			set.numLines() == 1 && !pointFirst)
		{			
			setInput(new PGElement[]{set.line(0), set.point(0), set.point(1)}); 			
		}
	}
	
	/**
	 * isPolar reads tracer, so setInput must run first for a line tracer to be marked polar.
	 */
	public PGElement[] createOutput(Dispatcher dispatcher) {
		locus = new PGLocus(dispatcher);
		output = new PGElement[]{locus};					
		locus.algorithm = this;
		
		locus.isLocus = true;
		locus.isPolar = isPolar();
		return output;
	}
	
	/**
	 * Records whether the first selection was a point (true) or a line (false); message sets it
	 * and createInput reads it.
	 */
	private boolean pointFirst = false; 
	/**
	 * Returns a code for the selection so far: 1 when nothing is selected, 2 after one point, 3
	 * after one line, 4 for a point together with a road through it, and 0 otherwise. The conic
	 * case also requires that the point was chosen first.
	 */
	public int message(PGSet set) {
		if (set.numPoints() == 0 && set.numConics() == 0 && set.numLines() == 0)
			return 1;

		// point
		if (set.numPoints() == 1 &&
			set.numConics() == 0 &&
			set.numLines()== 0) {
			pointFirst = true;
			return 2;
		}
		
		// line
		if (set.numPoints() == 0 &&
				set.numConics() == 0 &&
				set.numLines()== 1) {
			pointFirst = false;
			return 3;
		}
		
		// select conic 
		if (set.numPoints() == 1 &&
				set.numConics() == 1 &&
				set.numLines()== 0 && pointFirst
				&& set.point(0).incidences.contains(set.conic(0)))
		{
			return 4;	
		}
		
		// select line
		if (set.numPoints() == 1 &&
				set.numConics() == 0 &&
				set.numLines()== 1 
				&& set.point(0).incidences.contains(set.line(0)))
		{
			return 4;	
		}
		
		return 0;
	}
	
	/**
	 * True only when the tracer is a line.
	 */
	public boolean isPolar() {
		return tracer instanceof PGLine;
	}
}
