/*
 * Computes two points from two input points using the geometry's absolute conic, or delegates a
 * single midpoint to a CurveElement2 geometry. In the general case the line l through A and B is
 * cut with the absolute into directions U and V. Complex bracket values then build outPoint1 = e·U
 * + f·V and outPoint2 = e·U − f·V, where e = sqrt([l,B,V] − [l,A,V]) and f = sqrt([l,B,U] −
 * [l,A,U]).
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.Environment2;
import de.telnetec.proguard.Load;

@Load
public class Mid extends CurveTracingAlgorithm implements Definable, Constructible {

	Vec pointA, pointB, midPoint;
	Vec vecQ, vecR, scratchS = new Vec(0, 0, 0), scratchT = new Vec(0, 0, 0),
			dirU = new Vec(0, 0, 0), dirV = new Vec(0, 0, 0), lineVec = new Vec(
					0, 0, 0);
	ConicMatrix conicHelper;

	private Complex cA = new Complex(), cB = new Complex(), cC = new Complex(),
			cD = new Complex(), cE = new Complex(), cF = new Complex(),
			cG = new Complex(), cH = new Complex(), cI = new Complex(),
			cJ = new Complex(), cK = new Complex();

	private Vec vA = new Vec(0, 0, 0), vB = new Vec(0, 0, 0),
			vC = new Vec(0, 0, 0), vD = new Vec(0, 0, 0);

	public void compute() {

		// CurveElement2 geometry gets a single output from createElements and skips the tracing
		// hooks below.
		if (geometry instanceof de.telnetec.geometry.CurveElement2) {
			((de.telnetec.geometry.CurveElement2) geometry).midpoint(pointA, pointB,
					midPoint);
			return;
		}

		// l is the normalized join of A and B; its intersection with the absolute yields dirU and
		// dirV.
		lineVec.setCross(pointA, pointB);
		lineVec.normalize();

		conicHelper.intersect(lineVec, dirU, dirV);
		dirU.normalize();
		dirV.normalize();

		// Each bracket pairs one input point with one direction, all against the same line l.
		cA.setBracket(lineVec, pointA, dirU);
		cC.setBracket(lineVec, pointA, dirV);

		cB.setBracket(lineVec, pointB, dirU);
		cD.setBracket(lineVec, pointB, dirV);

		cE.assign(cD).subtract(cC).sqrt();
		cF.assign(cB).subtract(cA).sqrt();

		vD.assign(dirU).scale(cE);
		vC.assign(dirV).scale(cF);

		outPoint1.assign(vD).add(vC);
		outPoint2.assign(vD).subtract(vC);

		// The sum with the smaller norm is discarded and rebuilt from the kept point P as
		// [l,B,P]·A + [l,A,P]·B.
		if (outPoint1.norm() < outPoint2.norm()) {
			// keep outPoint2, recompute outPoint1 from it
			cI.setBracket(lineVec, pointB, outPoint2);
			cJ.setBracket(lineVec, pointA, outPoint2);
			vB.assign(pointA).scale(cI);
			vA.assign(pointB).scale(cJ);
			outPoint1.assign(vB).add(vA);

		} else {
			// keep outPoint1, recompute outPoint2 from it
			cI.setBracket(lineVec, pointB, outPoint1);
			cJ.setBracket(lineVec, pointA, outPoint1);
			vB.assign(pointA).scale(cI);
			vA.assign(pointB).scale(cJ);
			outPoint2.assign(vB).add(vA);

		}

		// Both outputs carry the union of the input flags.
		outPoint1.applyFlag(pointA.flag | pointB.flag);
		outPoint2.applyFlag(pointA.flag | pointB.flag);

	}

	public void prepareTracing() {
		if (geometry instanceof de.telnetec.geometry.CurveElement2)
			return;
		super.prepareTracing();
	}

	public void finishTracing() {
		if (geometry instanceof de.telnetec.geometry.CurveElement2)
			return;
		super.finishTracing();
	}

	public void setInputs(PGElement e[]) {
		super.setInputs(e);
		try {
			pointA = ((PGPoint) inputs[0]).coords;
			pointB = ((PGPoint) inputs[1]).coords;
			conicHelper = geometry.getAbsolute();
			lineVec = new Vec(0, 0, 0);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public PGElement[] createElements(AlgorithmPort g) {

		if (geometry instanceof de.telnetec.geometry.CurveElement2) {
			outputs = new PGElement[] { new PGPoint(g) };
			midPoint = ((PGPoint) outputs[0]).coords;
			outputs[0].algorithm = this;

			return outputs;
		}
		outputs = new PGElement[] { new PGPoint(g), new PGPoint(g) };
		outputs[0].algorithm = this;
		outputs[1].algorithm = this;

		return outputs;

	}

	/**
	 * More than two points gives 0, one gives 1, and zero or two give 2.
	 */
	public int classify(AlgorithmArgs args) {

		if (args.pointCount() > 2)
			return 0;
		if (args.pointCount() == 1)
			return 1;
		return 2;
	}

	public void initFromArgs(AlgorithmArgs args) {
		setInputs(new PGElement[] { args.getPoint(0), args.getPoint(1) });
	}

	public boolean matches(AlgorithmArgs args) {
		return args.pointCount() == 2;
	}

	/**
	 * 0 for CurveElement2 geometry, 1 otherwise.
	 */
	public int getKindCode() {
		if (geometry instanceof de.telnetec.geometry.CurveElement2)
			return 0;
		else
			return 1;
	}

	public int getOrder() {
		return 0;
	}

	@Override
	public Environment2 getKind() {
		return EnvironmentProvider.get();
	}

}
