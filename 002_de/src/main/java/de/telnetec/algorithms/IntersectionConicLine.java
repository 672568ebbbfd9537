/*
 * Finds the two points where a conic meets a line. The computation comes from the inherited
 * Intersection.recalc, working on the conic and line fields that setInput binds to the inputs'
 * matrix and coordinate vector. When the line input is a segment, visiBool limits which computed
 * points count as visible.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * Computes intersection of a conic and a line.
 */
public final class IntersectionConicLine extends Intersection implements
		Definable {
	public PGElement[] createOutput(Dispatcher dispatcher) {
		output = new PGElement[] { new PGPoint(dispatcher),
				new PGPoint(dispatcher) };
		output[0].algorithm = this;
		output[1].algorithm = this;
		return output;
	}

	public void setInput(PGElement[] p) {
		super.setInput(p);
		// A failed cast only prints the stack trace, leaving conic and line with their earlier
		// values.
		try {
			conic = ((PGConic) input[0]).ccoord;
			line = ((PGLine) input[1]).coord;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	public void createInput(PGSet p) {
		setInput(new PGElement[] { p.conic(0), p.line(0) });
	}

	public int message(PGSet p) {
		// Returns 0 once more than one line or conic is chosen. Otherwise it returns 1 with one
		// conic and no line, 2 with one line and no conic, and 3 in the remaining cases.
		if (p.numLines() > 1 || p.numConics() > 1)
			return 0;
		else if (p.numLines() == 0)
			if (p.numConics() == 1)
				return 1;
			else
				return 3;
		else if (p.numConics() == 0)
			return 2;
		else
			return 3;
	}

	public boolean valid(PGSet p) {
		return p.numLines() == 1
				&& p.numConics() == 1;
	}

	public void appendConjectures(Vector<Conjecture> x, PGElement p) {
		// Any element other than the first output maps to index 1; the chosen point gets an
		// incidence conjecture with the conic and another with the line.
		int a = output[0] == p ? 0 : 1;
		Conjecture k;
		k = new ConjectureIncident();
		k.setInput(new PGElement[] { input[0], output[a] });
		k.createOutput(p.dispatcher);
		k.recalc();
		x.addElement(k);

		k = new ConjectureIncident();
		k.setInput(new PGElement[] { input[1], output[a] });
		k.createOutput(p.dispatcher);
		k.recalc();
		x.addElement(k);
	}

	/**
	 * Once cleared by disableVisiBool, no method here sets it back to true.
	 */
	private boolean visiboolEnabled = true;
	// for segments
	public boolean visiBool(Vec p) {
		// With the flag set and a segment as input, only points the segment contains are visible;
		// for a plain line, or with the flag cleared, every point is.
		return ((visiboolEnabled && input[1] instanceof PGSegment) ? ((PGSegment) input[1])
				.contains(p)
				: true);
	}

	// for segments
	public void disableVisiBool() {
		visiboolEnabled = false;
	}

	public void extendBackMarksInInput() {
	}

	public String reduceInputFor(PGElement desiredOutput, Geometry geo) {
		return (reduceInputUsingHotlist(desiredOutput, geo));
	}
}
