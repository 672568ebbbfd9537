/*
 * Takes two samples of the traced element, at parameter 0 and 0.01, and stores their cross
 * product, scaled by normalizeMax, in the output's coordinates. A traced point gives a line output
 * and anything else a point.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.LabeledPGElement;
import de.telnetec.geometry.Line2;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;

public class LocusFlat extends Locus implements Definable { 
	/**
	 * Alias of the output's coords, so update writes the result directly.
	 */
	private Vec direction2;
	private Vec pointA=new Vec(0,0,0);
	private Vec pointB=new Vec(0,0,0);

	@Override
	public final void update() {		
		if (owner.controller.construction.tracing) return;
		computeParameters();
		CindyController controller=owner.controller;
		Construction mf=controller.construction;
		mf.tracing=true;
		traceTo(pointA);
		advance(0.01,pointB);
		finishTrace();
		mf.tracing=false;
		direction2.cross(pointA,pointB).normalizeMax();		
	}


	@Override
	public final PGElement[] createElements(CindyController controller) {
		// tracked must be set by setInputs first; a null tracked fails instanceof and gives the
		// point output.
		if (tracked instanceof GeometricObject) {
			outputs=new PGElement[] {new Line2(controller)};
		}
		else {
			outputs=new PGElement[] {new GeometricObject(controller)};
		}
		outputs[0].algorithm=this;
		outputs[0].generated=true;
		direction2=((LabeledPGElement)outputs[0]).coords;
		return outputs;
	}
}
