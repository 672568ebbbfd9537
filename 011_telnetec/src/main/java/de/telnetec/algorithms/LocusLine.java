/*
 * Derives a line from a traced locus: compute traces one point with traceStart and another with
 * traceAt(0.01, ...), then stores their normalized cross product in the output line.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

@Load
public class LocusLine extends Locus implements Definable {

	Vec startVec = new Vec(0, 0, 0), endVec = new Vec(0, 0, 0), lineVec;

	public void compute() {
		// Skipped while the source port is tracing; the flag is raised around the two trace calls
		// and lowered only after restoreState.
		if (!(sourceElement.port.status.tracing)) {
			super.compute();

			sourceElement.port.status.tracing = true;
			traceStart(startVec);
			traceAt(0.01, endVec);
			restoreState();
			sourceElement.port.status.tracing = false;

			// join the two traced points
			lineVec.setCross(startVec, endVec).normalize();
		}
	}

	public PGElement[] createElements(AlgorithmPort g) {
		outputs = new PGElement[] { new PGLine(g) };
		outputs[0].algorithm = this;
		outputs[0].locusOutput = true;
		// lineVec aliases the output line's coords, so createElements must run before compute
		// writes into it.
		lineVec = ((PGLine) outputs[0]).coords;
		return outputs;
	}

}
