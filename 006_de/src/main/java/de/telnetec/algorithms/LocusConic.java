/*
 * Replaces the traced curve with a conic. update samples five points of the locus 0.01 apart,
 * writes the conic through them into the output's matrix, and uses the dual form when the traced
 * element is a line.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class LocusConic extends Locus implements Definable {

	private Vec sample0 = new Vec(0.0, 0.0, 0.0);
	private Vec sample1 = new Vec(0.0, 0.0, 0.0);
	private Vec sample2 = new Vec(0.0, 0.0, 0.0);
	private Vec sample3 = new Vec(0.0, 0.0, 0.0);
	private Vec sample4 = new Vec(0.0, 0.0, 0.0);

	private Vec tangentVec = new Vec(0.0, 0.0, 0.0);
	private Vec normalVec = new Vec(0.0, 0.0, 0.0);

	private Complex rootA = new Complex();
	private Complex rootB = new Complex();

	/**
	 * Aliases the output conic's matrix, set in createElements, so update writes the result
	 * straight into the output.
	 */
	private ComplexMatrix conicMatrix;
	private ComplexMatrix conicTerm = new ComplexMatrix();
	private Vec diffA = new Vec(0.0, 0.0, 0.0);
	private Vec diffB = new Vec(0.0, 0.0, 0.0);
	private ComplexMatrix discriminant = new ComplexMatrix();
	private Vec sumVec = new Vec(0.0, 0.0, 0.0);

	private Vec diffVec = new Vec(0.0, 0.0, 0.0);

	@Override
	public final void update() {
		// Returns while frozen, so a trace running elsewhere does not start a nested resample.
		if(mover.port.construction.frozen) return;
		recalculate();
		mover.port.construction.frozen = true;
		initTraceTo(sample0);
		traceAdvanceUnchecked(0.01, sample1);
		traceAdvanceUnchecked(0.01, sample2);
		traceAdvanceUnchecked(0.01, sample3);
		traceAdvanceUnchecked(0.01, sample4);
		finishConstruction();
		mover.port.construction.frozen = false;
		
		// conic reconstruction algorithm
		diffVec.cross(sample1, sample2);
		// The lines p1p2 and p0p3 together form a degenerate conic through samples 0 to 3; the
		// lines p0p1 and p2p3 form a second one.
		sumVec.cross(sample0, sample3);
		discriminant.outerProduct(diffVec, sumVec).symmetrize().scale(4.0);
		diffA.cross(sample0, sample1);
		diffB.cross(sample2, sample3);
		conicTerm.outerProduct(diffA, diffB).symmetrize().scale(4.0);
		normalVec.assign(sample4);
		normalVec.transform(conicTerm);
		// The weights are minus the second conic's value at p4 and the first conic's value at p4,
		// so the sum vanishes at p4 and passes through all five samples.
		rootA.dot(sample4, normalVec);
		rootA.negate();
		tangentVec.assign(sample4);
		tangentVec.transform(discriminant);
		rootB.dot(sample4, tangentVec);
		discriminant.multiply(rootA);
		conicTerm.multiply(rootB);
		discriminant.add(conicTerm);
		discriminant.normalize();
		conicMatrix.assign(discriminant);
		// For a traced line the samples are lines, and the adjoint turns the resulting dual conic
		// into point form.
		if(locusPoint instanceof PGLine) conicMatrix.adjoint(discriminant);
		conicMatrix.symmetrize();
	}

	@Override
	public final PGElement[] createElements(Dispatcher port) {
		outputs = new PGElement[] { new PGConic(port) };
		outputs[0].algorithm = this;
		outputs[0].algorithmOutput = true;
		conicMatrix = ((PGConic)outputs[0]).matrix;
		return outputs;
	}

}
