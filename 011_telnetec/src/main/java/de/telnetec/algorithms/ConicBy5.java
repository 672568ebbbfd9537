/*
 * Builds one conic through five picked points, kept as the matrix conicBy5 returns. createInput or
 * setInput binds the five point coordinates into a to e, and createOutput makes the conic element
 * and binds its matrix into conic. recalc can only run after both, since it writes straight into
 * that shared matrix. appendConjectures adds one incidence check per input point.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Mat;
import de.telnetec.math.MathHelper;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * Conic through five points. The result of conicBy5 is stored as is, with no adjoint and no
 * normalize.
 */
public class ConicBy5 extends AbstractAlgorithm implements Definable {
	MathHelper conicSolver = new MathHelper();

	Mat conic;
	/**
	 * These fields hold the input points' own coordinate vectors, not copies, so recalc always
	 * sees their current positions.
	 */
	Vec a, b, c, d, e;

	public void recalc() {
		// Overwrites the output element's matrix in place. It throws if createOutput has not yet
		// set conic.
		conicSolver.conicBy5(a, b, c, d, e, conic);
	}

	public void setInput(PGElement[] els) {
		super.setInput(els);
		try {
			a = ((PGPoint) input[0]).coord;
			b = ((PGPoint) input[1]).coord;
			c = ((PGPoint) input[2]).coord;
			d = ((PGPoint) input[3]).coord;
			e = ((PGPoint) input[4]).coord;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int message(PGSet args) {
           // Returns the number of points plus one while fewer than five are picked, e.g. 3 points
           // gives 4. Five or more gives 0.
           if (args.numPoints()<5) return args.numPoints()+1;
           return 0;
	}

	/**
	 * Must run before recalc and appendConjectures, which both use the element made here.
	 */
	public PGElement[] createOutput(Dispatcher p) {
		output = new PGElement[] { new PGConic(p) };
		conic = ((PGConic) output[0]).ccoord;
		output[0].algorithm = this;
		return output;
	}

	public void createInput(PGSet args) {
		setInput(new PGElement[] { args.point(0), args.point(1), args.point(2),
				args.point(3), args.point(4) });
	}

	public boolean valid(PGSet args) {
		return (args.numPoints() == 5);
	}

	public void appendConjectures(Vector<Conjecture> v, PGElement start) {
		Conjecture step;
		// One incidence conjecture per input point, each computed at once in the start element's
		// dispatcher.
		step = new ConjectureIncident();
		step.setInput(new PGElement[] { input[0], output[0] });
		step.createOutput(start.dispatcher);
		step.recalc();
		v.addElement(step);

		step = new ConjectureIncident();
		step.setInput(new PGElement[] { input[1], output[0] });
		step.createOutput(start.dispatcher);
		step.recalc();
		v.addElement(step);

		step = new ConjectureIncident();
		step.setInput(new PGElement[] { input[2], output[0] });
		step.createOutput(start.dispatcher);
		step.recalc();
		v.addElement(step);

		step = new ConjectureIncident();
		step.setInput(new PGElement[] { input[3], output[0] });
		step.createOutput(start.dispatcher);
		step.recalc();
		v.addElement(step);

		step = new ConjectureIncident();
		step.setInput(new PGElement[] { input[4], output[0] });
		step.createOutput(start.dispatcher);
		step.recalc();
		v.addElement(step);
	}
}
