/*
 * Computes two conics from four lines and one point and keeps them in order as the inputs move.
 * updateResult crosses pairs of the line vectors, crosses each result with the point vector, and
 * passes the four vectors to the solver, which writes two candidates into startA and startB.
 * applyResult orders them by side, builds one conic from each with the four lines, and replaces
 * each with its normalized adjoint. refreshAfterChange stores the chosen order in tracedA and
 * tracedB.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circle;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Conic;
import de.telnetec.math.ConicSolver;
import de.telnetec.math.Vec;

import java.util.Vector;

public class Conic1P4L
	extends TracingAlgorithm
	implements Definable {

	ConicSolver solver = new ConicSolver();

	Conic result1, result2;

	Vec pa, pb, pc, pd, pl;

	Vec pa2 = new Vec();
	Vec pb2 = new Vec();

	Vec l1 = new Vec();
	Vec l2 = new Vec();
	Vec l3 = new Vec();
	Vec l4 = new Vec();

	public void updateResult() {
		l1.cross(pa,pb).crossWith(pl);
		l3.cross(pa,pc).crossWith(pl);
		l2.cross(pc,pd).crossWith(pl);
		l4.cross(pb,pd).crossWith(pl);
		l1.normalize();
		l2.normalize();
		solver.solve(l1, l2, l3, l4, startA, startB);
	}


public void refreshAfterChange() {
	tracedA.assign(pa2);
	tracedB.assign(pb2);
	}

	public void applyResult() {
		// side 0 keeps the solver's order and side 1 swaps it; any other value leaves pa2 and pb2
		// as they were last set.
		if (side == 0) {
			pa2.assign( startA);
			pb2.assign( startB);
		}
		if (side == 1) {
			pa2.assign( startB);
			pb2.assign( startA);
			}
		solver.buildConic(pa, pb, pc, pd, pa2, result1);
		solver.buildConic(pa, pb, pc, pd, pb2, result2);
	
		// Each conic built from line vectors is replaced in place by its adjoint and normalized;
		// Conic4P1L, which builds from points, has no such step.
		result1.adjoint(result1).normalize();
		result2.adjoint(result2).normalize();
	}

	public void setElements(PGElement[] e) {
		super.setElements(e);
		try {
			pa =  ((LineElement) input[0]).coordinates;
			pb =  ((LineElement) input[1]).coordinates;
			pc =  ((LineElement) input[2]).coordinates;
			pd =  ((LineElement) input[3]).coordinates;
			pl = ((PointElement)input[4]).coordinates;
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	public int getSelectionStage(ElementList ges) {
		// Stages count up as the point and then the lines are picked: one point and two lines give
		// 3, and more than one point gives 9.
		if (ges.countPoints() == 0 && ges.countLines() == 0)
			return 0;
		if (ges.countPoints() == 1 && ges.countLines() == 0)
			return 1;
		if (ges.countPoints() == 1 && ges.countLines() == 1)
			return 2;
		if (ges.countPoints() == 1 && ges.countLines() == 2)
			return 3;
		if (ges.countPoints() == 1 && ges.countLines() == 3)
			return 4;
		if (ges.countPoints() == 0 && ges.countLines() == 0)
			return 5;
		if (ges.countPoints() == 0 && ges.countLines() == 1)
			return 6;
		if (ges.countPoints() == 0 && ges.countLines() == 2)
			return 7;
		if (ges.countPoints() == 0 && ges.countLines() == 3)
			return 8;
		if (ges.countPoints() > 1)
			return 9;
		if (ges.countLines() > 4)
			return 10;
		return 0;
	}

	public PGElement[] createOutput() {
		output = new PGElement[2];
		output[0] = new Circle();
		output[1] = new Circle();
		result1 = ((Circle) output[0]).transform;
		result2 = ((Circle) output[1]).transform;
		output[0].algorithm = this;
		output[1].algorithm = this;
		return output;
	}

	public void initFromSelection(ElementList sel) {
		setElements(
			new PGElement[] {
				sel.getLine(0),
				sel.getLine(1),
				sel.getLine(2),
				sel.getLine(3),
				sel.getPoint(0),
				});
	}

	public boolean matchesSelection(ElementList sel) {
		return sel.countPoints() ==1 && sel.countLines()==4;
	}

	public void addConnectors(
		Vector dest,
		PGElement morph) {
		{
			AbstractAlgorithm a = new IncidenceAlgorithm();
			// Marks the input point as lying on each output conic, with one incidence algorithm
			// per conic.
			a.setElements(new PGElement[] { input[4], output[0] });
			a.createOutput();
			a.updateResult();
			dest.addElement(a);
			AbstractAlgorithm b = new IncidenceAlgorithm();
			b.setElements(new PGElement[] { input[4], output[1] });
			b.createOutput();
			b.updateResult();
			dest.addElement(b);
		}

	}


}
