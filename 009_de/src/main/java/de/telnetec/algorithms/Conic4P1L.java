/*
 * Computes two conics from four points and one line and keeps their order as the points move.
 * updateResult intersects the lines AB, AC, CD and BD with the input line (each a cross of two
 * points, crossed again with the line). It passes these four points to the solver, which writes
 * two candidates into startA and startB. applyResult orders them by side and builds one conic from
 * the four points plus each candidate, and refreshAfterChange copies the chosen order into tracedA
 * and tracedB.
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

public class Conic4P1L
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
		// l1 and l2 come from the line pair AB and CD, and l3 and l4 from AC and BD, so each pair
		// of vectors belongs to one pair of lines through the four points.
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
		// side decides which candidate feeds output 0: 0 keeps the solver's order, 1 swaps it, and
		// other values keep the previous pa2 and pb2.
		if (side == 0) {
			pa2.assign( startA);
			pb2.assign( startB);
		}
		if (side == 1) {
			pa2.assign( startB);
			pb2.assign( startA);
		}
		// Both conics share the four input points and differ only in the fifth vector, which is
		// one solver candidate for each.
		solver.buildConic(pa, pb, pc, pd, pa2, result1);
		solver.buildConic(pa, pb, pc, pd, pb2, result2);
	}

	public void setElements(PGElement[] e) {
		super.setElements(e);
		try {
			pa =  ((PointElement) input[0]).coordinates;
			pb =  ((PointElement) input[1]).coordinates;
			pc =  ((PointElement) input[2]).coordinates;
			pd =  ((PointElement) input[3]).coordinates;
			pl = ((LineElement)input[4]).coordinates;
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	public int getSelectionStage(ElementList ges) {
		// Stages count the line first and then the points: the line with two points gives 3, a
		// second line gives 9, and more than four points with no line gives 10.
		if (ges.countLines() == 0 && ges.countPoints() == 0)
			return 0;
		if (ges.countLines() == 1 && ges.countPoints() == 0)
			return 1;
		if (ges.countLines() == 1 && ges.countPoints() == 1)
			return 2;
		if (ges.countLines() == 1 && ges.countPoints() == 2)
			return 3;
		if (ges.countLines() == 1 && ges.countPoints() == 3)
			return 4;
		if (ges.countLines() == 0 && ges.countPoints() == 0)
			return 5;
		if (ges.countLines() == 0 && ges.countPoints() == 1)
			return 6;
		if (ges.countLines() == 0 && ges.countPoints() == 2)
			return 7;
		if (ges.countLines() == 0 && ges.countPoints() == 3)
			return 8;
		if (ges.countLines() > 1)
			return 9;		
		if (ges.countPoints() > 4)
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
				sel.getPoint(0),
				sel.getPoint(1),
				sel.getPoint(2),
				sel.getPoint(3),
				sel.getLine(0),
				});
	}

	public boolean matchesSelection(ElementList sel) {
		return sel.countPoints() ==4 && sel.countLines()==1;
	}

	public void addConnectors(
		Vector dest,
		PGElement morph) {
		{
			// Registers eight incidence algorithms, one for each of the four input points on each
			// of the two output conics; the line input gets none.
			AbstractAlgorithm a = new IncidenceAlgorithm();
			a.setElements(new PGElement[] { input[0], output[0] });
			a.createOutput();
			a.updateResult();
			dest.addElement(a);
		}
		{
			AbstractAlgorithm a = new IncidenceAlgorithm();
			a.setElements(new PGElement[] { input[1], output[0] });
			a.createOutput();
			a.updateResult();
			dest.addElement(a);
		}
		{
			AbstractAlgorithm a = new IncidenceAlgorithm();
			a.setElements(new PGElement[] { input[2], output[0] });
			a.createOutput();
			a.updateResult();
			dest.addElement(a);
		}
		{
			AbstractAlgorithm a = new IncidenceAlgorithm();
			a.setElements(new PGElement[] { input[3], output[0] });
			a.createOutput();
			a.updateResult();
			dest.addElement(a);
		}

		{
			AbstractAlgorithm a = new IncidenceAlgorithm();
			a.setElements(new PGElement[] { input[0], output[1] });
			a.createOutput();
			a.updateResult();
			dest.addElement(a);
		}
		{
			AbstractAlgorithm a = new IncidenceAlgorithm();
			a.setElements(new PGElement[] { input[1], output[1] });
			a.createOutput();
			a.updateResult();
			dest.addElement(a);
		}
		{
			AbstractAlgorithm a = new IncidenceAlgorithm();
			a.setElements(new PGElement[] { input[2], output[1] });
			a.createOutput();
			a.updateResult();
			dest.addElement(a);
		}
		{
			AbstractAlgorithm a = new IncidenceAlgorithm();
			a.setElements(new PGElement[] { input[3], output[1] });
			a.createOutput();
			a.updateResult();
			dest.addElement(a);
		}
	}




}
