/*
 * Takes two samples of the traced element, at parameter 0 and 0.01, and writes their cross
 * product, scaled by normalizeMax, into the coordinates of the Line2 output.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.Line2;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;

public class LocusLine extends Locus implements Definable {
	private Vec direction3;
	private Vec pointA=new Vec(0,0,0);
	private Vec pointB=new Vec(0,0,0);

	@Override
	public final void update() {
		// Returns while tracing, then runs the inherited update, which recomputes the path before
		// the samples are taken.
		if (drawable.controller.construction.tracing==true) return;
		super.update();
		CindyController controller=drawable.controller;
		Construction mf=controller.construction;
		mf.tracing=true;
		traceTo(pointA);
		advance(0.01,pointB);
		finishTrace();
		mf.tracing=false;
		direction3.cross(pointA,pointB).normalizeMax();
	}
	
	@Override
	public final PGElement[] createElements(CindyController controller) {
		outputs=new PGElement[] {new Line2(controller)};
		outputs[0].algorithm=this;
		outputs[0].generated=true;
		// direction3 is the output's coords, so the cross product in update writes the line
		// directly.
		direction3=((Line2)outputs[0]).coords;
		return outputs;
	}
}
