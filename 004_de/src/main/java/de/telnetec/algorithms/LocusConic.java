/*
 * Fits a conic through five samples of the traced element. update runs a short trace, the start
 * plus four advances of 0.01, and builds the conic from the samples. The result is written into
 * the conic held by the CurveElement output.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.CurveElement;
import de.telnetec.geometry.Line2;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Conic;
import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;

public class LocusConic extends Locus implements Definable { 
	/**
	 * Same object as the output's conic, so update changes the output in place.
	 */
	private Conic conic;
	private Vec pointA=new Vec(0,0,0);
	private Vec pointB=new Vec(0,0,0);
	private Vec pointC=new Vec(0,0,0);
	private Vec pointD=new Vec(0,0,0);
	private Vec pointE=new Vec(0,0,0);
	private Vec vectorL=new Vec(0,0,0);
	private Vec vectorM=new Vec(0,0,0);
	private Complex complexN=new Complex();
	private Complex complexO=new Complex();
	private Conic matrixP=new Conic();
	private Vec diffQ=new Vec(0,0,0);
	private Vec diffR=new Vec(0,0,0);
	private Conic matrixS=new Conic();
	private Vec sumT=new Vec(0,0,0);
	private Vec sumU=new Vec(0,0,0);

	@Override
	public final void update() {
		// Returns while tracing; update sets tracing itself, so moves made during its own trace do
		// not re-enter it.
		if (owner.controller.construction.tracing) return;
		computeParameters();
		CindyController controller=owner.controller;
		Construction mf=controller.construction;
		mf.tracing=true;
		traceTo(pointA);
		advance(0.01,pointB);
		advance(0.01,pointC);
		advance(0.01,pointD);
		advance(0.01,pointE);
		finishTrace();
		mf.tracing=false;
		// conic through the five sampled points, combined from two line pairs
		sumU.cross(pointB,pointC);
		sumT.cross(pointA,pointD);
		matrixS.setFromLines(sumU,sumT).symmetrize().scale(4.0);
	    diffQ.cross(pointA,pointB);
	    diffR.cross(pointC,pointD);
	    matrixP.setFromLines(diffQ,diffR).symmetrize().scale(4.0);
	    vectorM.copyFrom(pointE); vectorM.transform(matrixP);
	    complexN.setDot(pointE,vectorM);
	    complexN.negate();
	    vectorL.copyFrom(pointE); vectorL.transform(matrixS);
	    complexO.setDot(pointE,vectorL);
	    // At E the sum is −(E·P·E)(E·S·E) + (E·S·E)(E·P·E) = 0, so it also passes through E.
	    matrixS.multiply(complexN); matrixP.multiply(complexO); matrixS.add(matrixP);
	    matrixS.normalize();
	    conic.copyFrom(matrixS);
	    // When the traced element is a line, the samples are line coordinates and the conic is
	    // replaced by setDual of the fitted matrix.
	    if (tracked instanceof Line2) {
	    	conic.setDual(matrixS);
	    }
	    conic.symmetrize();		
	}
	
	@Override
	public final PGElement[] createElements(CindyController controller) {
		outputs=new PGElement[] {new CurveElement(controller)};
		outputs[0].algorithm=this;
		outputs[0].generated=true;
		conic=((CurveElement)outputs[0]).conic;
		return outputs;
	}
}
