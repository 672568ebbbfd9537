/*
 * Builds a velocity arrow as a segment from a mass point to a free tip point. The first point gets
 * a Mass behavior and the later point is hidden. Once the segment exists, a Velocity links the
 * mass, the tip and the segment and is registered with the simulation.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TmpPoint;
import de.telnetec.animations.Mass;
import de.telnetec.animations.VectorTip;
import de.telnetec.animations.Velocity;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.ports.Dispatcher;

public class AddVelocity extends MultiAdd {

	private static final String[] LEGAL_PARAMETERS = { "algorithms.Segment" };

	public static String[] legalParameters() {
		return LEGAL_PARAMETERS;
	}

	boolean allowed = false;

	/**
	 * Accepts only a movable point whose behavior is a Mass without a velocity yet.
	 */
	boolean isAllowed(TmpPoint alg) {
		PGElement el = alg.getOldPoint();
		if (el != null && el.getBehavior() != null && el.getBehavior() instanceof Mass
				&& ((Mass) el.getBehavior()).vel == null && el.isMovable()) {
			return true;
		}
		return false;
	}

	/**
	 * Preview points get a Mass but, unlike pointAdded, are not added to any simulation level.
	 */
	protected void tmpPointAdded(PGElement point, int num) {
		if (num == 0) {
			Mass mass = new Mass();
			mass.setKernel(dispatcher);
			point.setBehavior(mass);
			mass.associatedPoint = (PGPoint) point;
		} else {
			point.appearance.setPointSize(0);
			point.appearance.setLabeled(false);
		}

	}

	protected void tmpElementAdded(PGElement pgElement, int num) {
		arrowApp(pgElement);
	}

	private static void arrowApp(PGElement pgElement) {
		pgElement.getArrow().setMode(1);
		pgElement.getArrow().setSize(4);
		pgElement.appearance.setLineSize(1);
		pgElement.appearance.setColor(1);
	}

	protected boolean forceFreePoint(int pointNo) {
		return pointNo == 2;
	}

	protected PGElement pointAdded(PGElement point, int num) {
		if (num == 0) {
			Mass mass = new Mass();
			mass.setKernel(dispatcher);
			point.setBehavior(mass);
			mass.associatedPoint = (PGPoint) point;
			mass.env = dispatcher.simulation.getEnvironment();
			dispatcher.simulation.addToLevel(mass, 3);
			dispatcher.simulation.addToLevel(mass, 5);
		} else {
			point.appearance.setPointSize(0);
			point.appearance.setLabeled(false);
		}
		return point;
	}

	protected void elementAdded(PGElement pgElement) {
		setupVelocityBehavior(pgElement, dispatcher, element1, element2);
	}

	/**
	 * The casts require pgElement to be a PGSegment, both points to be PGPoints and massElement to
	 * carry a Mass; the tip gets a VectorTip.
	 */
	public static void setupVelocityBehavior(PGElement pgElement, Dispatcher dispatcher, PGElement massElement,
			PGElement vectipelement) {
		Velocity vel = new Velocity();
		vel.setKernel(dispatcher);
		pgElement.setBehavior(vel);
		vel.s = (PGSegment) pgElement;
		Mass mass = ((Mass) massElement.getBehavior());
		vel.p1 = (PGPoint) massElement;
		vel.p2 = (PGPoint) vectipelement;

		vel.p2.setBehavior(new VectorTip(vel.p2));
		// Setting vel here is what isAllowed checks to refuse a second velocity on the same mass.
		mass.vel = vel;

		dispatcher.simulation.addToLevel(vel, 5);

		arrowApp(pgElement);
		pgElement.appearance.labeled = false;
		dispatcher.ports.forceRecalc();

	}

	public String getKey() {
		return "addvelocity." + algClass.getName();
	}

}
