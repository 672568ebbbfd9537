/*
 * Replaces the locus with a straight element by crossing two samples taken 0.01 apart. The result
 * is the line through two traced points or, when the traced element is a line, the point where two
 * traced lines meet.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGCoordinatePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class LocusFlat extends Locus implements Definable {

	private Vec sample0 = new Vec(0.0, 0.0, 0.0);
	private Vec sample1 = new Vec(0.0, 0.0, 0.0);

	private Vec resultVec;

	@Override
	public final void update() {
		if(mover.port.construction.frozen) return;
		recalculate();
		mover.port.construction.frozen = true;
		initTraceTo(sample0);
		traceAdvanceUnchecked(0.01, sample1);
		finishConstruction();
		mover.port.construction.frozen = false;
		// resultVec aliases the output's coordinates, so this normalized cross product becomes the
		// output.
		resultVec.cross(sample0, sample1).normalize();
	}

	@Override
	public final PGElement[] createElements(Dispatcher port) {
		if(locusPoint instanceof PGPoint) {
			outputs = new PGElement[] { new PGLine(port) };
		} else {
			outputs = new PGElement[] { new PGPoint(port) };
		}
		outputs[0].algorithm = this;
		outputs[0].algorithmOutput = true;
		resultVec = ((PGCoordinatePoint)outputs[0]).coords;
		return outputs;
	}

}
