package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.ConicMatrixPair;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class Conic1P4L extends CurveTracingAlgorithm implements Definable {

	ConicMatrixPair matrixPair = new ConicMatrixPair();
	ConicMatrix matrix1;
	ConicMatrix matrix2;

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

	@Override
	public void compute() {
		// Intersections of line pairs 1∩2, 1∩3, 3∩4 and 2∩4 are each aligned to the given point.
		// Only p12 and p34 are normalized.
		p12.cross(line1, line2).alignTo(point);
		p13.cross(line1, line3).alignTo(point);
		p34.cross(line3, line4).alignTo(point);
		p24.cross(line2, line4).alignTo(point);

		p12.normalize();
		p34.normalize();

		// Only the two candidate control points are produced here. The conics are built later, in
		// applyResult, after the curve tracing picks a side.
		matrixPair.computeControlPoints(p12, p34, p13, p24, outPoint1, outPoint2);
	}

	@Override
	public void updateControlPoints() {
		controlPoint1.assign(cp1);
		controlPoint2.assign(cp2);
	}

	@Override
	public void applyResult() {

		// side 0 keeps the candidate order and side 1 swaps it. Any other value leaves cp1 and cp2
		// from the last call.
		if (side == 0) {
			cp1.assign(outPoint1);
			cp2.assign(outPoint2);
		}
		if (side == 1) {
			cp1.assign(outPoint2);
			cp2.assign(outPoint1);
		}

		// one conic for each control point
		matrixPair.conicFromControlPoint(line1, line2, line3, line4, cp1, matrix1);
		matrixPair.conicFromControlPoint(line1, line2, line3, line4, cp2, matrix2);

		// Adding the transpose makes each matrix symmetric (M + Mᵀ) before it is normalized.
		matrix1.addTransposed(matrix1).normalize();
		matrix2.addTransposed(matrix2).normalize();

	}

	@Override
	public void setInputs(PGElement[] inputs) {
		super.setInputs(inputs);

		try {
			line1 = ((PGLine) this.inputs[0]).coords;
			line2 = ((PGLine) this.inputs[1]).coords;
			line3 = ((PGLine) this.inputs[2]).coords;
			line4 = ((PGLine) this.inputs[3]).coords;

			point = ((PGPoint) this.inputs[4]).coords;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * With one point this returns 1 plus the line count, up to 3 lines. With no point and 1 to 3
	 * lines it returns 6 to 8. More than one point gives 9, more than four lines gives 10, and
	 * anything else gives 0.
	 */
	@Override
	public int classify(AlgorithmArgs args) {

		if (args.pointCount() == 0 && args.lineCount() == 0) {
			return 0;
		}
		if (args.pointCount() == 1 && args.lineCount() == 0) {
			return 1;
		}
		if (args.pointCount() == 1 && args.lineCount() == 1) {
			return 2;
		}
		if (args.pointCount() == 1 && args.lineCount() == 2) {
			return 3;
		}
		if (args.pointCount() == 1 && args.lineCount() == 3) {
			return 4;
		}

		if (args.pointCount() == 0 && args.lineCount() == 0) {
			return 5;
		}
		if (args.pointCount() == 0 && args.lineCount() == 1) {
			return 6;
		}
		if (args.pointCount() == 0 && args.lineCount() == 2) {
			return 7;
		}
		if (args.pointCount() == 0 && args.lineCount() == 3) {
			return 8;
		}

		if (args.pointCount() > 1) {
			return 9;
		}
		if (args.lineCount() > 4) {
			return 10;
		}
		return 0;
	}

	@Override
	public PGElement[] createElements(AlgorithmPort port) {
		// There are two outputs, one conic for each control point.
		outputs = new PGElement[] { new PGConic(port), new PGConic(port) };

		matrix1 = ((PGConic) outputs[0]).matrix;
		matrix2 = ((PGConic) outputs[1]).matrix;
		outputs[0].algorithm = this;
		outputs[1].algorithm = this;
		return outputs;
	}

	@Override
	public void initFromArgs(AlgorithmArgs args) {
		// The four lines come first and the point last. setInputs relies on index 4 being the
		// point.
		setInputs(new PGElement[] { args.getLine(0), args.getLine(1), args.getLine(2), args.getLine(3),
				args.getPoint(0) });
	}

	@Override
	public boolean matches(AlgorithmArgs args) {
		return (args.pointCount() == 1 && args.lineCount() == 4);
	}
	
	@Override
	public void addConstructionSteps(Vector<ConstructionStep> Vector,
			PGElement p) {
		ConstructionStep incidence = new IncidenceAlgorithm();
		// The given point lies on both output conics, so one incidence step is added for each.
		incidence.setInputs(new PGElement[] { inputs[4], outputs[0] });
		incidence.setInfo(p.info);
		incidence.compute();
		Vector.addElement(incidence);

		incidence = new IncidenceAlgorithm();
		incidence.setInputs(new PGElement[] { inputs[4], outputs[1] });
		incidence.setInfo(p.info);
		incidence.compute();
		Vector.addElement(incidence);
		
	}

}
