/*
 * Builds the line through two points as the cross product of their homogeneous coordinates.
 * setInput binds a and b to the points' coordinate vectors. createOutput, or setXMLArguments when
 * read back, binds join to the output line's vector, so recalc writes straight into the output and
 * needs both steps to have run. reduceInputFor and extendBackMarksInInput react to backward marks
 * on the two inputs.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.VPEFilter;

import java.util.Stack;
import java.util.Vector;

/**
 * Algorithm that computes a line through two points.
 */
public class Join extends AbstractAlgorithm implements MultiAddable, AdmitsRatio, Definable {
	public Vec a, b, join;
	public PGPoint ael, bel;


	public boolean admitsRatio() {
		return true;
	}

	/**
	 * Together with getOne, returns the coordinate vector of the first and second input;
	 * admitsRatio always answers true.
	 */
	public Vec getZero() {
		return ((PGFlat) getInput()[0]).coord;
	}

	public Vec getOne() {
		return ((PGFlat) getInput()[1]).coord;
	}

	public void recalc() {
		join.cross(a, b);
		// The result is flagged from whether a or b is invalid.
		join.normalizeMaxValid(a.invalid|b.invalid);
	}

	public int type() {
		return 0;
	}

	public VPEFilter getFilterForHotElements() {
		return PointAndIntersectionFilter.getInstance();
	}

	public void setInput(PGElement[] p) {
		super.setInput(p);
		try {
			// Both the point elements and their coordinate vectors are kept; a cast failure only
			// prints the stack trace.
			ael = (PGPoint) input[0];
			bel = (PGPoint) input[1];
			a = ((PGPoint) input[0]).coord;
			b = ((PGPoint) input[1]).coord;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createOutput(Dispatcher dispatcher) {
		output = new PGElement[] { new PGLine(dispatcher) };
		join = ((PGLine) output[0]).coord;
		output[0].algorithm = this;
		return output;
	}

	public int message(PGSet p) {
		if (p.numPoints() > 2)
			return 0;
		else if (p.numPoints() == 1)
			return 1;
		else
			return 2;
	}

	public void createInput(PGSet p) {
		setInput(new PGElement[] { p.point(0), p.point(1) });
	}

	public boolean valid(PGSet p) {
		if (p.numPoints() == 2) {
			return true;
		} else {
			return false;
		}
	}

	public void appendConjectures(Vector<Conjecture> x, PGElement p) {
		Conjecture k;
		k = new ConjectureIncident();
		k.setInput(new PGElement[] { input[0], output[0] });
		k.createOutput(p.dispatcher);
		k.recalc();
		x.addElement(k);

		k = new ConjectureIncident();
		k.setInput(new PGElement[] { input[1], output[0] });
		k.createOutput(p.dispatcher);
		k.recalc();
		x.addElement(k);
	}

	public void extendBackMarksInInput() {
		// If either point already carries a backward mark, the marks are not extended further.
		if (input[0].isBackwardMark() || input[1].isBackwardMark())
			return;
		else
			super.extendBackMarksInInput();
	}

	/** Takes the second point, the first point and the line from the stack. */
	public void setXMLArguments(Stack<XMLArgCapable> argumentStack) {
		System.out.println("argumentStack.size() = " + argumentStack.size());
		// The pop order means the stack holds the line, then the first point, then the second
		// point on top. The stack size is printed to standard output first, and the popped line is
		// reused as output instead of being created.
		PGPoint p2 = (PGPoint) argumentStack.pop();
		PGPoint p1 = (PGPoint) argumentStack.pop();
		PGLine outp = (PGLine) argumentStack.pop();
		setInput( new PGElement[] { p1, p2 } );
		this.output = new PGElement[] { outp };
		this.join = outp.coord;
		outp.algorithm = this;
	}

	public String getTag() {
		return "line_through_two_points";
	}

	public String reduceInputFor(PGElement pgElement, Geometry geo) {
		// This branch applies only when exactly one input is backward-marked: with input[0]
		// marked, the result reads "(elem):=Through(input[0],coordinates of input[1]);", and the
		// other way round. With both or neither marked, it returns null.
		if ( input[0].isBackwardMark() !=  input[1].isBackwardMark() )
			return "(" + pgElement + "):=Through(" + input[input[0].isBackwardMark() ? 0 : 1] + "," + ((PGPoint)input[input[0].isBackwardMark() ? 1 : 0]).coord + ");";
		else
			return null;
	}
}
