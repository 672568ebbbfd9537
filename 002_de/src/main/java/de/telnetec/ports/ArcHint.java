/*
 * Previews an arc through three positions. setupHint must run first: it feeds three scratch points
 * to an Arc algorithm, gives the resulting element color index 22 and finds a fitting view-port
 * element for it. updateHint then copies new positions into those points and recalculates the arc,
 * and drawPreHint recalculates and draws the view element.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Arc;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class ArcHint implements Hinter {


	private PGPoint firstPoint;
	private PGPoint secondPoint;
	private PGPoint thirdPoint;
	private Arc arcAlgorithm = new Arc();
	private PGElement arc;
	private ViewPortElement hintEArc;

	public ArcHint(Dispatcher kernel) {
		firstPoint = new PGPoint(kernel);
		secondPoint = new PGPoint(kernel);
		thirdPoint = new PGPoint(kernel);
		arcAlgorithm = new Arc();
	}

	/**
	 * Only moves the scratch points already handed to the algorithm in setupHint.
	 */
	public void updateHint(Vec p1, Vec p2, Vec p3) {
		firstPoint.coord.assign(p1);
		secondPoint.coord.assign(p2);
		thirdPoint.coord.assign(p3);
		arcAlgorithm.recalc();
	}

	public void setupHint(ViewPort s, Dispatcher kernel) {
		PGSet hintP = new PGSet();
		arcAlgorithm.setGeo(kernel.construction.getGeometry());
		hintP.addElement(firstPoint);
		hintP.addElement(secondPoint);
		hintP.addElement(thirdPoint);
		arcAlgorithm.createInput(hintP);
		// Only the first output element of the Arc algorithm is used as the preview.
		arc = arcAlgorithm.createOutput(kernel)[0];
		arc.setDefaultAppearance(kernel.defaults);
		arc.getAppearance().setColor(22);
		hintEArc = s.fittingVPElementFor(arc);
		hintEArc.idea = arc;
	}

	public void drawPreHint(Graphics2D g, ViewPort p) {
		hintEArc.recalc();
		hintEArc.draw(g);
	}
	public void drawPostHint(Graphics2D g, ViewPort p) {
		
	}
}
