/*
 * Fits a line through two sampled positions of a point tracer, or the point where two sampled
 * lines meet, by tracing one fixed step and taking the cross product of the two samples.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * Creates the locus of
 * a follower.
 * inputs: mover, road, tracer
 */
public class LocusFlat extends Locus implements Definable
{
	/**
	 * Points to the output's coordinates, so the cross product in recalc writes directly into the
	 * output.
	 */
	Vec coord;
	Vec a = new Vec(0,0,0);
	Vec b = new Vec(0,0,0);
	
	public void recalc() {
		if (mover.dispatcher.construction.locusRecursion)
			return;
		
		recalcS();
	
		mover.dispatcher.construction.locusRecursion = true;
		initTrace(a);
		stepForeward(0.01,b);
		finishTrace();
		mover.dispatcher.construction.locusRecursion = false;

		coord.cross(a,b).normalizeMax();
	}
	
	public PGElement[] createOutput(Dispatcher dispatcher) {
		// The output kind depends on tracer, so setInput must run first.
		if (tracer instanceof PGPoint)
			output = new PGElement[]{new PGLine(dispatcher)};
		else
			output = new PGElement[]{new PGPoint(dispatcher)};
		
		output[0].algorithm = this;
		output[0].isLocus = true;
		coord = ((PGFlat)output[0]).coord;
		return output;
	}

}
