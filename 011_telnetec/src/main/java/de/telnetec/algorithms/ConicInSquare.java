/*
 * Builds one conic touching the four sides of the quadrilateral with corners A to D. compute joins
 * pairs of corners into side lines, derives the point R from the diagonals and the meet k, then
 * forms four lines through R. The fixed pair of the involution on those lines picks the conic.
 * Only the first fixed line, sA, is used. setElements and createElements must both run before
 * compute, which writes into the matrix bound to conic.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.ConicMatrixPair;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Vector;

/**
 * Conic Square : Conic inscribed into the sides of a quadrilateral
 */
@Load
public class ConicInSquare extends Algorithm implements Definable {
	/**
	 * Scratch state shared by all compute calls, so calls must not overlap.
	 */
	ConicMatrixPair conicSolver = new ConicMatrixPair();

	ConicMatrix conic, conic2;
	Vec pointA, pointB, pointC, pointD;
	Vec lAB = new Vec(0, 0, 0);
	Vec lBC = new Vec(0, 0, 0);
	Vec lCD = new Vec(0, 0, 0);
	Vec lAD = new Vec(0, 0, 0);
	Vec k = new Vec(0, 0, 0);
	Vec h = new Vec(0, 0, 0);
	Vec Q = new Vec(0, 0, 0);
	Vec R = new Vec(0, 0, 0);
	Vec sA = new Vec(0, 0, 0);
	Vec sB = new Vec(0, 0, 0);
	Vec pA = new Vec(0, 0, 0);
	Vec pB = new Vec(0, 0, 0);
	Vec pC = new Vec(0, 0, 0);
	Vec pD = new Vec(0, 0, 0);
	Vec pE = new Vec(0, 0, 0);
	Vec pF = new Vec(0, 0, 0);
	Vec pG = new Vec(0, 0, 0);

	@Override
	public boolean isInvertible() {
		return true;
	}

	@Override
	public void compute() {
		// Side lines of the quadrilateral
		lAB.cross(pointA, pointD).normalize();
		// The side lines join the point pairs (A, D), (B, A), (C, B) and (D, C) in that order.
		lBC.cross(pointB, pointA).normalize();
		lCD.cross(pointC, pointB).normalize();
		lAD.cross(pointD, pointC).normalize();
		// k: meet of lBC and lAD; h and Q: the two diagonals
		k.cross(lBC, lAD);
		h.cross(pointA, pointC);
		Q.cross(pointB, pointD);
		// h and Q meet at the crossing of the diagonals. Joining that point with k gives a line,
		// and meeting it with lAB gives R.
		R.cross(h, Q).crossWith(k).crossWith(lAB);
		// Lines from R to the meets of the side lines
		pA.cross(lAB, lBC).crossWith(R);
		pC.cross(lAB, lCD).crossWith(R);
		pB.cross(lCD, lAD).crossWith(R);
		pD.cross(lBC, lAD).crossWith(R);
		// Only pA and pB are normalized before the involution. pC and pD keep their raw scale.
		pA.normalize();
		pB.normalize();
		// The two fixed elements are written into sA and sB. sB is not read afterwards.
		conicSolver.involutionFixed(pA, pB, pC, pD, sA, sB);

		// Conic from the four side lines and the first solution
		conicSolver.conicThrough(lAB, lBC, lCD, lAD, sA, conic);
		// The adjoint changes the conic from a set of tangent lines into the point conic stored in
		// the element.
		conic.adjointOf(conic).normalize();
	}

	@Override
	public void setElements(PGElement[] els) {
		super.setElements(els);
		try {
			pointA = ((PGPoint) inputs[0]).coords;
			pointB = ((PGPoint) inputs[1]).coords;
			pointC = ((PGPoint) inputs[2]).coords;
			pointD = ((PGPoint) inputs[3]).coords;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int classify(AlgorithmArgs args) {
		// Each count of fewer than four points maps to its own case, e.g. 2 points gives 2. Four
		// or more gives 4.
		if (args.pointCount() == 0)
			return 0;
		if (args.pointCount() == 1)
			return 1;
		if (args.pointCount() == 2)
			return 2;
		if (args.pointCount() == 3)
			return 3;
		return 4;
	}

	@Override
	public PGElement[] createElements(AlgorithmPort p) {
		elements = new PGElement[] { new PGConic(p) };
		conic = ((PGConic) elements[0]).matrix;
		elements[0].algorithm = this;
		return elements;
	}

	@Override
	public void initFromArgs(AlgorithmArgs args) {
		setElements(new PGElement[] { args.point(0), args.point(1), args.point(2),
				args.point(3) });
	}

	@Override
	public boolean matches(AlgorithmArgs args) {
		return (args.pointCount() == 4);
	}

	/**
	 * No construction steps are recorded for this conic.
	 */
	@Override
	public void addSteps(Vector<ConstructionStep> v, PGElement start) {
	}
}
