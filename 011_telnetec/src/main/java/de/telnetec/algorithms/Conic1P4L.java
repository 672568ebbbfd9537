package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Mat;
import de.telnetec.math.MathHelper;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class Conic1P4L extends Tracing2Algorithm implements Definable {

	MathHelper matrixPair = new MathHelper();
	Mat matrix1;
	Mat matrix2;

	Vec line1;
	Vec line2;
	Vec line3;
	Vec line4;
	Vec point;

	Vec cp1 = new Vec(0, 0, 0);
	Vec cp2 = new Vec(0, 0, 0);

	Vec p12 = new Vec(0, 0, 0);
	Vec p34 = new Vec(0, 0, 0);
	Vec p13 = new Vec(0, 0, 0);
	Vec p24 = new Vec(0, 0, 0);

	public void recalc() {
		// Intersections of line pairs 1∩2, 1∩3, 3∩4 and 2∩4 are each joined to the given point.
		// Only p12 and p34 are normalized.
		p12.cross(line1, line2).cross(point);
		p13.cross(line1, line3).cross(point);
		p34.cross(line3, line4).cross(point);
		p24.cross(line2, line4).cross(point);

		p12.normalizeMax();
		p34.normalizeMax();

		// Only the two candidate control lines are produced here. The conics are built later, in
		// sortOutput, after the tracing picks a side.
		matrixPair.coHarmonic(p12, p34, p13, p24, out1, out2);
	}

	public void setCheckpointsToCurrent() {
		checkpoint1.assign(cp1);
		checkpoint2.assign(cp2);
	}

	public void sortOutput() {

		// status 0 keeps the candidate order and status 1 swaps it. Any other value leaves cp1
		// and cp2 from the last call.
		if (status == 0) {
			cp1.assign(out1);
			cp2.assign(out2);
		}
		if (status == 1) {
			cp1.assign(out2);
			cp2.assign(out1);
		}

		// one conic for each control line: the conic tangent to the five lines
		matrixPair.conicBy5(line1, line2, line3, line4, cp1, matrix1);
		matrixPair.conicBy5(line1, line2, line3, line4, cp2, matrix2);

		// The conics are built from line coordinates, and the adjoint turns each into the point
		// conic stored in the output before it is normalized.
		matrix1.adjoint(matrix1).normalizeMax();
		matrix2.adjoint(matrix2).normalizeMax();

	}

	public void setInput(PGElement[] inputs) {
		super.setInput(inputs);

		try {
			line1 = ((PGLine) this.input[0]).coord;
			line2 = ((PGLine) this.input[1]).coord;
			line3 = ((PGLine) this.input[2]).coord;
			line4 = ((PGLine) this.input[3]).coord;

			point = ((PGPoint) this.input[4]).coord;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * With one point this returns 1 plus the line count, up to 3 lines. With no point and 1 to 3
	 * lines it returns 6 to 8. More than one point gives 9, more than four lines gives 10, and
	 * anything else gives 0.
	 */
	public int message(PGSet args) {

		if (args.numPoints() == 0 && args.numLines() == 0) {
			return 0;
		}
		if (args.numPoints() == 1 && args.numLines() == 0) {
			return 1;
		}
		if (args.numPoints() == 1 && args.numLines() == 1) {
			return 2;
		}
		if (args.numPoints() == 1 && args.numLines() == 2) {
			return 3;
		}
		if (args.numPoints() == 1 && args.numLines() == 3) {
			return 4;
		}

		if (args.numPoints() == 0 && args.numLines() == 0) {
			return 5;
		}
		if (args.numPoints() == 0 && args.numLines() == 1) {
			return 6;
		}
		if (args.numPoints() == 0 && args.numLines() == 2) {
			return 7;
		}
		if (args.numPoints() == 0 && args.numLines() == 3) {
			return 8;
		}

		if (args.numPoints() > 1) {
			return 9;
		}
		if (args.numLines() > 4) {
			return 10;
		}
		return 0;
	}

	public PGElement[] createOutput(Dispatcher port) {
		// There are two outputs, one conic for each control line.
		output = new PGElement[] { new PGConic(port), new PGConic(port) };

		matrix1 = ((PGConic) output[0]).ccoord;
		matrix2 = ((PGConic) output[1]).ccoord;
		output[0].algorithm = this;
		output[1].algorithm = this;
		return output;
	}

	public void createInput(PGSet args) {
		// The four lines come first and the point last. setInput relies on index 4 being the
		// point.
		setInput(new PGElement[] { args.line(0), args.line(1), args.line(2), args.line(3),
				args.point(0) });
	}

	public boolean valid(PGSet args) {
		return (args.numPoints() == 1 && args.numLines() == 4);
	}
	
	public void appendConjectures(Vector<Conjecture> Vector,
			PGElement p) {
		Conjecture incidence = new ConjectureIncident();
		// The given point lies on both output conics, so one incidence conjecture is added for
		// each.
		incidence.setInput(new PGElement[] { input[4], output[0] });
		incidence.createOutput(p.dispatcher);
		incidence.recalc();
		Vector.addElement(incidence);

		incidence = new ConjectureIncident();
		incidence.setInput(new PGElement[] { input[4], output[1] });
		incidence.createOutput(p.dispatcher);
		incidence.recalc();
		Vector.addElement(incidence);
		
	}

}
