/*
 * Stands in for a traced locus with the straight line through two of its points: the trace start
 * and the point one step of 0.01 further on, joined by a cross product.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

public class LocusLine extends Locus
    implements Definable
{
    Vec line;

    Vec a = new Vec( 0,0,0 );
    Vec b = new Vec( 0,0,0 );

    public void recalc() {
	if ( !locus.dispatcher.construction.locusRecursion ) {
	    super.recalc();

	    // Setting the flag around the short trace keeps the nested recalculations from re-entering
	    // this method's body.
	    locus.dispatcher.construction.locusRecursion = true;

	    initTrace( a );
	    stepForeward( 0.01,b );
	    finishTrace();

	    locus.dispatcher.construction.locusRecursion = false;

	    line.cross( a,b ).normalizeMax();
	}
    }

    public PGElement[] createOutput( Dispatcher d ) {
	output = new PGElement[] { new PGLine( d ) };
	output[0].algorithm = this;
	output[0].isLocus = true;

	// line aliases the output's coordinate vector, so createOutput must run before recalc writes
	// into it.
	line = (( PGLine ) output[0] ).coord;

	return output;
    }
}
