/*
 * Builds a wall: a segment whose line gets a Floor behavior, given the simulation's masses and
 * registered at level 4, while the segment's points are hidden.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.animations.Floor;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public class AddWall extends MultiAdd {

	private static final String[] LEGAL_PARAMETERS = { "algorithms.Segment" };

	public static String[] legalParameters() {
		return LEGAL_PARAMETERS;
	}

	protected void tmpElementAdded(PGElement pgElement, int num) {
		pgElement.appearance.setLineSize(2);
		pgElement.appearance.setColor(1);
	}

	protected void tmpPointAdded(PGElement point, int num) {
		// Hides element2, not the point passed in.
		element2.appearance.setPointSize(0);
	}

	public void mousePressed(MouseEvent e, Vec p, ViewPort s) {
		// Every press passes the fixed vector (1, 0, 1e-18) to the parent instead of the clicked
		// position.
		p.assign(1.0, 0.0, 1e-18);
		super.mousePressed(e, p, s);
	}

	protected PGElement pointAdded(PGElement point, int num) {
		point.appearance.setPointSize(0);
		point.appearance.setLabeled(false);
		return point;
	}

	protected void elementAdded(PGElement pgElement) {
		Floor floor = new Floor();
		pgElement.setBehavior(floor);
		floor.s = (PGLine) pgElement;
		((MovableAlgorithm) ((PGPoint) ma.getInput()[0]).algorithm).initMove(ma.getInput()[0], new Vec(1.0,
				0.0, 0.0));
		dispatcher.construction.recalc((MovableAlgorithm) ma.getInput()[0].algorithm);
		floor.masses = dispatcher.simulation.masses;
		dispatcher.simulation.addToLevel(floor, 4);
		pgElement.appearance.setLineSize(2);
		pgElement.appearance.setColor(1);

	}

	public String getKey() {
		return "addfloor." + algClass.getName();
	}

}
