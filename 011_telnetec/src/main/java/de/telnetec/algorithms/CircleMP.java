/*
 * Builds a circle conic from a center point (input 0) and a point on the circle (input 1). The
 * result is written into the output conic's own matrix. setInput keeps the two points' coordinate
 * vectors and createOutput keeps the output matrix, so both must run before recalc. The output is
 * invalid when either input is. reduceInputFor and extendBackMarksInInput apply the same test to
 * the inputs' backward marks: when only the center is marked, the circle is rewritten as a
 * CircleByRadius definition and the marks are not extended.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.VPEFilter;

import java.util.Vector;

/**
 * Circle given by its center and a point on it.
 */
public class CircleMP extends AbstractAlgorithm implements MultiAddable {

	Mat matrix;
	Vec v1, v2;

	public int type() {
		return MultiAddable.TWO_POINT;
	}

	public VPEFilter getFilterForHotElements() {
		return PointAndIntersectionFilter.getInstance();
	}

	public void recalc() {
		geo.circleMP(v1, v2, matrix);
		matrix.invalid = v1.invalid | v2.invalid;
	}

	public void setInput(PGElement[] inputs) {
		super.setInput(inputs);
		try {
			v1 = ((PGPoint) this.input[0]).coord;
			v2 = ((PGPoint) this.input[1]).coord;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void createInput(PGSet args) {
		setInput(new PGElement[] { args.point(0), args.point(1) });
	}

	public PGElement[] createOutput(Dispatcher port) {
		output = new PGElement[] { new PGConic(port) };
		output[0].algorithm = this;
		matrix = ((PGConic) output[0]).ccoord;
		((PGConic) output[0]).setCircleFlags(geo);

		return output;
	}

	public void appendConjectures(Vector<Conjecture> Vector,
			PGElement p) {
		// Records that the second input, the point on the circle, lies on the output circle. The
		// conjecture is computed before it is added.
		Conjecture incidence = new ConjectureIncident();
		incidence.setInput(new PGElement[] { input[1], output[0] });
		incidence.createOutput(p.dispatcher);
		incidence.recalc();
		Vector.addElement(incidence);
	}

	public int message(PGSet args) {
		return args.numPoints();
	}

	public boolean valid(PGSet args) {
		return args.numPoints() == 2;
	}
	
	public String reduceInputFor(PGElement calledName, Geometry mode) {

		boolean bwm0 = input[0].isBackwardMark();
		boolean bwm1 = input[1].isBackwardMark();
		
		System.out.println("bwm0 = "+bwm0);
		System.out.println("bwm1 = "+bwm1);
		
		if(bwm0 && !bwm1) {	
			Complex rad = new Complex();
			// distance2 stores the squared distance, so the value written as the second
			// CircleByRadius argument is the squared distance from center to point. It is computed
			// in the given mode, not in geo.
			mode.distance2(v1, v2, rad);
			return "("+calledName+"):=CircleByRadius("+input[0]+","+rad+");";
		}
		
		// The result is null, meaning no rewrite, when both points are marked, neither is, or only
		// the point on the circle is.
		return null;
		
	}
	
	public void extendBackMarksInInput() {
		
				
		// The marks are not extended in exactly the case that reduceInputFor() rewrites as
		// CircleByRadius.
		if(!input[0].isBackwardMark() || input[1].isBackwardMark()) {
			super.extendBackMarksInInput();
		}
		
	}
}
