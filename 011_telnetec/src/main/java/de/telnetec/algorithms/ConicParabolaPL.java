/*
 * Builds a parabola from a focus point and a directrix line. compute makes five points, each by
 * combining the directrix, the focus and a bisector that the subject computes. It then fits a
 * conic through them and replaces it by its normalized adjoint. This happens only when the subject
 * is a CurveElement2. Otherwise the conic keeps its previous values. createElements flags the
 * output as a parabola.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.CurveElement2;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.ConicMatrixPair;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

/**
 * ConicParabolaPL : parabola by focus and directrix
 * 
 * 
 */
@Load
public class ConicParabolaPL extends Algorithm implements Definable {
	ConicMatrixPair conicSolver = new ConicMatrixPair();

	ConicMatrix conic;
	Vec pA = new Vec(0, 0, 0);
	Vec pB = new Vec(0, 0, 0);
	Vec pC = new Vec(0, 0, 0);
	Vec pD = new Vec(0, 0, 0);
	Vec pE = new Vec(0, 0, 0);
	Vec lXY = new Vec(0, 0, 0);
	Vec lMid = new Vec(0, 0, 0);
	Vec pS = new Vec(0, 0, 0);

	Vec focus;
	Vec directrix;

	/**
	 * Returns the input point's coordinate vector itself, null before setElements.
	 */
	public Vec getFocus() {
		return focus;
	}

	public Vec getDirectrix() {
		return directrix;
	}

	@Override
	public void compute() {
		if (subject instanceof CurveElement2) {

			addParabolaPoint(pA);
			addParabolaPoint(pB);
			addParabolaPoint(pC);
			addParabolaPoint(pD);
			addParabolaPoint(pE);

			conicSolver.conicThrough(pA, pB, pC, pD, pE, conic);

			conic.adjointOf(conic).normalize();
		}
	}

	/**
	 * Writes into pointAdd and overwrites the shared scratch vectors lXY, pS and lMid on every
	 * call. lXY is derived from the directrix, and pS joins it with the focus. The point is pS
	 * mapped by the subject's metric matrix, then met with the bisector lMid.
	 */
	private void addParabolaPoint(Vec pointAdd) {
		lXY.deriveFrom(directrix);
		pS.cross(lXY, focus);
		((CurveElement2) subject).bisector(lXY, focus, lMid);
		// The subject cast is safe only because compute checks for CurveElement2 first.
		pointAdd.multiply(subject.metricMatrix(), pS).crossWith(lMid).normalize();
	}

	@Override
	public void setElements(PGElement[] els) {
		super.setElements(els);
		try {
			focus = ((PGPoint) inputs[0]).coords;
			directrix = ((PGLine) inputs[1]).coords;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int classify(AlgorithmArgs args) {
		// Reports what is still missing: 1 means only a point is present, 2 only a line. 3 or 4
		// flag a surplus point or line. One point with one line ends at the last return, giving 0.
		if (args.pointCount() == 0 && args.lineCount() == 0)
			return 0;
		if (args.pointCount() == 1 && args.lineCount() == 0)
			return 1;
		if (args.pointCount() == 0 && args.lineCount() == 1)
			return 2;
		if (args.pointCount() > 1)
			return 3;
		if (args.lineCount() > 1)
			return 4;
		return 0;
	}

	@Override
	public PGElement[] createElements(AlgorithmPort p) {
		elements = new PGElement[] { new PGConic(p) };
		conic = ((PGConic) elements[0]).matrix;
		elements[0].algorithm = this;
		((PGConic) elements[0]).isParabola = true;
		return elements;
	}

	@Override
	public void initFromArgs(AlgorithmArgs args) {
		setElements(new PGElement[] { args.point(0), args.line(0) });
	}

	@Override
	public boolean matches(AlgorithmArgs args) {
		return (args.lineCount() == 1 && args.pointCount() == 1);
	}

}
