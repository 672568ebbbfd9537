/*
 * Replaces the locus with the line through two traced points 0.01 apart, written into the output
 * line's coordinates through lineVec.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class LocusLine extends Locus implements Definable {

	private Vec sample0 = new Vec(0.0, 0.0, 0.0);
	private Vec sample1 = new Vec(0.0, 0.0, 0.0);

	private Vec lineVec;

	@Override
	public final void update() {
		if(locusElement.port.construction.frozen) return;
		// Goes through Locus.update, which also marks outputs[0] dirty before recalculating.
		super.update();
		locusElement.port.construction.frozen = true;
		initTraceTo(sample0);
		traceAdvanceUnchecked(0.01, sample1);
		finishConstruction();
		locusElement.port.construction.frozen = false;
		lineVec.cross(sample0, sample1).normalize();
	}

	@Override
	public final PGElement[] createElements(Dispatcher port) {
		outputs = new PGElement[] { new PGLine(port) };
		outputs[0].algorithm = this;
		outputs[0].algorithmOutput = true;
		lineVec = ((PGLine)outputs[0]).coords;
		return outputs;
	}

}
