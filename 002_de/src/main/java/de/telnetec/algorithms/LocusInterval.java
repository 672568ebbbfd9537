/*
 * Traces a locus by moving a mover along a parameter wact and recording where a tracer lands after
 * each recalculation of the construction. recalcS derives the start parameter wstart and the a/b
 * vectors from the road's type. initTrace or initTraceEls then fixes the start, and
 * stepTraceSingle or stepTraceSingleEls advance the offset cumul until they return 3. Each
 * position is the linear combination of startp and endp at wact, passed to the mover's algorithm
 * through initMove before the construction recalculates. recalcS does nothing while the
 * construction is in locus recursion, and the trace setup turns that flag on.
 */
package de.telnetec.algorithms;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGLocusInterval;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.Register;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

public class LocusInterval extends Locus
    implements Definable
{
    /**
     * startp and endp are the two ends fed to linComb; only recalcS case 1 sets them. actp is
     * reused as scratch space for every traced position.
     */
    private Vec startp = new Vec( 0,0,0 );
    private Vec endp = new Vec( 0,0,0 );
    private Vec actp = new Vec( 0,0,0 );

    public PGElement[] createOutput( Dispatcher d )
    {
        locus = new PGLocusInterval( d );

        output = new PGElement[] { locus };
        output[0].algorithm = this;
        output[0].isLocus = true;
	 ((PGLocus) output[0] ).isPolar = isPolar();
        return output;
    }

    public int initTrace( Vec x )
    {
	alg = (MovableAlgorithm) mover.algorithm;
	// Before the mover is displaced, the construction state is saved under Register.LOCUS and the
	// last valid state is copied to LOCUSLV.
	locus.dispatcher.construction.register.store( Register.LOCUS );
	locus.dispatcher.construction.register.copy( Register.LASTVALID,Register.LOCUSLV );
        locus.dispatcher.construction.locusRecursion = true;
	locus.dispatcher.construction.change =  false;
	traceDir = 1;

	// Tracing starts forward at offset 0, so the first position is the one at wstart.
	wact = wstart;
	cumul = 0;
	actp.linComb( startp, endp, wact );
	nextPoint.assign( actp );
	alg.initMove( mover, nextPoint );
	locus.dispatcher.construction.recalc( alg );

	// The start coordinate is remembered so that stepTraceSingle can tell when the tracer returns
	// to it.
	tracerStart.assign( tracer.coord );

	x.assign( tracer.coord );

	// Returns 1 when the tracer has no real position at the start, otherwise 0.
	if ( !tracer.real )
	    return 1;

	return 0;
    }

    public int initTraceEls() {
        alg = (MovableAlgorithm) mover.algorithm;
	locus.dispatcher.construction.register.store( Register.LOCUS );
	locus.dispatcher.construction.register.copy( Register.LASTVALID,Register.LOCUSLV );
        locus.dispatcher.construction.locusRecursion = true;
	locus.dispatcher.construction.change =  false;
	traceDir = 1;

	wact = wstart;
	cumul = 0;
	actp.linComb( startp, endp, wact );
	nextPoint.assign( actp );
	alg.initMove( mover, nextPoint );
	locus.dispatcher.construction.recalc( alg );

        // This is the same setup as initTrace, but the start is recorded for the traced element
        // tracerEl instead of a coordinate vector.
        setStartPos(tracerEl);

	if ( !tracerEl.real)
	    return 1;

	return 0;
    }

    /**
     *
     * @param ds double
     * @param x Vec
     * @return int
     * // 0 continue
     * // 3 finished
     */
    public int stepTraceSingle( double ds, Vec x ) {
	double sx = ds*traceDir;

	// A step never jumps over an integer value of cumul. For example, going forward with cumul=0.7
	// and ds=0.5: ceil(0.7)=1 is less than ceil(1.2)=2, so sx becomes 0.3 and cumul lands exactly
	// on 1.0. The closure test below only runs at integer cumul, so this landing is required.
	if ( traceDir==1 && Math.ceil( cumul ) != cumul && Math.ceil( cumul )<Math.ceil( cumul+sx ) )
	    sx = Math.ceil( cumul )-cumul;

	// This mirrors the forward case: with cumul=-0.7 and ds=0.5, floor(-0.7)=-1 is greater than
	// floor(-1.2)=-2, so sx becomes -0.3 and cumul stops at -1.0.
	if ( traceDir==-1 && Math.floor( cumul ) != cumul && Math.floor( cumul )>Math.floor( cumul+sx ) )
	    sx = Math.floor( cumul )-cumul;

	cumul += sx;

	wact = wstart+cumul;

	actp.linComb( startp, endp, wact );
	nextPoint.assign( actp );
	alg.initMove( mover, nextPoint );
	locus.dispatcher.construction.recalc( alg );

	// When the locus follows the tracer, the move and draw scripts run after every step.
	if ( ((PGLocus) output[0] ).followTracer ) {
	    locus.dispatcher.callScriptsForOccasion( Assignments.OCCASION_MOVE );
	    locus.dispatcher.callScriptsForOccasion( Assignments.OCCASION_DRAW );
	}

	// Return code 3 ends the trace as soon as the tracer loses its real position.
	if ( !tracer.real )
	    return 3;

	x.assign( tracer.coord );

	// On a segment road, the trace stops when the mover's line parameter comes within the
	// thresholds of 0 or 1.
	if ( road instanceof PGSegment ) {
	    double dd = (( PointOnLine ) (( PGPoint ) mover ).algorithm ).rdata.real;
	    if ( dd>=1-10e-5 ||
		 dd<1e-5 )
		return 3;
	}
	// The trace is closed once it has gone forward to an integer offset and the tracer is within
	// 1e-6 of its start.
	if ( cumul == Math.ceil( cumul ) && traceDir == 1 && x.projectiveDistMinScal( tracerStart ) <1e-6 )
	    return 3;

	return 0;
    }

    public int stepTraceSingleEls( double ds ) {
	double sx = ds*traceDir;

	if ( traceDir==1 && Math.ceil( cumul ) != cumul && Math.ceil( cumul )<Math.ceil( cumul+sx ) )
	    sx = Math.ceil( cumul )-cumul;

	if ( traceDir==-1 && Math.floor( cumul ) != cumul && Math.floor( cumul )>Math.floor( cumul+sx ) )
	    sx = Math.floor( cumul )-cumul;

	cumul += sx;

	wact = wstart+cumul;

	actp.linComb( startp, endp, wact );
	nextPoint.assign( actp );
	alg.initMove( mover, nextPoint );
	locus.dispatcher.construction.recalc( alg );

	if ( ((PGLocus) output[0] ).followTracer ) {
	    locus.dispatcher.callScriptsForOccasion( Assignments.OCCASION_MOVE );
	    locus.dispatcher.callScriptsForOccasion( Assignments.OCCASION_DRAW );
	}

	if ( ! tracerEl.real )
	    return 3;

	if ( road instanceof PGSegment ) {
	    double dd = (( PointOnLine ) (( PGPoint ) mover ).algorithm ).rdata.real;
	    if ( dd>=1-10e-5 ||
		 dd<1e-5 )
		return 3;
	}

	// This is the element form of the closure test, using reachedEnd on tracerEl.
	if ( cumul == Math.ceil( cumul ) && traceDir == 1 && reachedEnd(tracerEl) )
	    return 3;

	return 0;
    }


    public void recalc() {
	(( PGLocus ) output[0] ).dirty = true;
	recalcS();
    }

    public void recalcS() {
	// Nothing is recomputed during locus recursion, so a running trace keeps its parameters.
	if ( !mover.dispatcher.construction.locusRecursion ) {
	    switch ( type ) {
	    case 0:
		// For a circle road, rad is the planar distance from the centre to the mover, a=(rad,0,0)
		// and b=(0,rad,0). wstart is pi plus atan2, with the x difference passed first.
		roadC.calcCenter( mid );
		mid.normalizeZ();
		oldpos.assign( mover.coord ).normalizeZ();
		rad = Math.sqrt( ( mid.xr-oldpos.xr )*( mid.xr-oldpos.xr )+ (mid.yr-oldpos.yr )* ( mid.yr-oldpos.yr ) );

		ax = rad;
		ay = 0;
		az = 0;

		bx = 0;
		by = rad;
		bz = 0;

		wstart = pi+Math.atan2( mid.xr-oldpos.xr, mid.yr-oldpos.yr );

		break;
	    case 1:
		try {
		    // The road's algorithm must supply two PGFlat inputs as the segment ends, and the
		    // mover's algorithm must be PointOnLine. A ClassCastException from either marks the
		    // output invalid. wstart is the mover's current line parameter, so the trace begins
		    // where the mover sits.
		    startp.assign( (( PGFlat )road.algorithm.getInput()[0] ).coord ).normalizeZ();
		    endp.assign( (( PGFlat )road.algorithm.getInput()[1] ).coord ).normalizeZ();

		    double dd3 = (( PointOnLine ) mover.algorithm ).rdata.real;

		    mid.assign( road.coord ).normalizeMax().normalizeAbs();
		    oldpos.assign( mover.coord ).normalizeMax().normalizeAbs();
		    orth.cross( mid, oldpos );
		    rad = Math.sqrt( ( mid.xr-oldpos.xr )*( mid.xr-oldpos.xr )+ (mid.yr-oldpos.yr )* ( mid.yr-oldpos.yr ) );

		    ax = orth.xr;
		    ay = orth.yr;
		    az = orth.zr;

		    bx = oldpos.xr;
		    by = oldpos.yr;
		    bz = oldpos.zr;

		    mid.assign( 0,0,0 );
		    wstart = dd3;

		    output[0].valid = true;
		} catch ( ClassCastException ce ) {
		    output[0].valid = false;
		}
		break;
	    case 2:

		// oldpos is the cross product of the mover with e3. orth turns oldpos's x and y a quarter
		// turn and has z set to 0. The parameter starts at 0.
		oldpos.cross( mover.coord, Vec.e3 ).normalizeAbs();

		orth.assign( -oldpos.yr, oldpos.xr, 0 );

		ax = orth.xr;
		ay = orth.yr;
		az = orth.zr;

		bx = oldpos.xr;
		by = oldpos.yr;
		bz = oldpos.zr;

		wstart = 0;

		mid.assign( 0,0,0 );

		break;
	    }
	}
    }
}
