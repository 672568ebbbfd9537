/*
 * Turns a one-segment stroke into a mass with a velocity arrow: the midpoint of the stroke's head
 * places or reuses the mass point, and the midpoint of its tail places the arrow tip. A new arrow
 * is a segment carrying a Velocity, with a VectorTip on its end point.
 */
package de.telnetec.strokes.physanalyzer;

import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.animations.Mass;
import de.telnetec.animations.VectorTip;
import de.telnetec.animations.Velocity;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;
import de.telnetec.strokes.analyzer.AbstractAnalyzer;
import de.telnetec.strokes.distiller.SegmentizerD;
import de.telnetec.strokes.distiller.Segments;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public class FreeMassWithVelocityA extends AbstractAnalyzer
{
	private static final Logger cat = Logger.getLogger("de.telnetec.strokes.physanalyzer.FreeMassWithVelocityA");

	private Distiller necc[] = new Distiller[] {
		new SegmentizerD(),
	};
		
	private static final int P1_MIN = 8;
	private static final int P1_MAX = 15;
	private static final int P2_MAX = 3;

	public int recalcConfidence() {
		Stroke stroke = sequence.lastStroke();
		Segments segments = SegmentizerD.getSegments(stroke);
		if (segments.nSegments() != 1) {
			return 0;
		}
		// Takes the larger extent at index 0, so a height of 12 and a width of 9 give 12, which
		// lies inside the range 8 to 15.
		int d1 = Math.max(segments.pointHeight(0), segments.pointWidth(0));
		if (d1 < P1_MIN || d1 > P1_MAX) {
			return 0;
		}
		// The extent at index 1 must be at most 3, so a value of 4 rejects the stroke.
		int d2 = Math.max(segments.pointHeight(1), segments.pointWidth(1));
		if (d2 > P2_MAX) {
			return 0;
		}
		return 100;
	}

	public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
		int xx = x + w / 2 - 5;
		int yy = y + h / 2 - 5;
		g.setColor(Color.magenta);
		g.fillOval(xx, yy, 10, 10);
		g.setColor(Color.black);
		g.drawOval(xx, yy, 10, 10);
		g.drawLine(xx + 10, yy + 5, xx + 18, yy + 5);
		g.drawLine(xx + 18, yy + 5, xx + 15, yy + 2);
		g.drawLine(xx + 18, yy + 5, xx + 15, yy + 8);
	}

	private Vec tmp = new Vec(0, 0, 0);

	public void doAction(Dispatcher controller, ViewPort port) {
		Stroke stroke = sequence.lastStroke();
		Segments segments = SegmentizerD.getSegments(stroke);

		StrokePt ptBeg, ptEnd;
		int x;
		int y;

		ptBeg = stroke.firstPt();
		ptEnd = stroke.getPt(segments.getLinearStart(0));
		// Integer midpoint of the first point and the start of the linear part, so x values of 10
		// and 15 give 12.
		x = (ptBeg.getX() + ptEnd.getX()) / 2;
		y = (ptBeg.getY() + ptEnd.getY()) / 2;

		PGPoint p1 = insertPointNear(port, controller, x, y);
		// A point with no behaviour becomes a mass; a point that already has a behaviour may own a
		// Velocity, which is checked next.
		if (p1.getBehavior() == null) {
			massify(controller, p1);
		} else {
			// check whether a Velocity is nearby
			controller.hotlist.clear();
			// Collects elements near (x, y). The first segment whose behaviour is a Velocity gets
			// its tip moved to the midpoint of the linear end and the last point, and the method
			// then returns without adding anything or recording an undo step.
			port.findHotAllPlanes(controller.hotlist, x, y);
			cat.debug("seg = " + controller.hotlist.numSegments());
			for (int i = 0; i < controller.hotlist.numSegments(); i++) {
				PGSegment line = controller.hotlist.segment(i);
				cat.debug("line = " + line);
				if (line.getBehavior() instanceof Velocity) {
					PGPoint p2 = ((Velocity)line.getBehavior()).p2;
					ptBeg = stroke.getPt(segments.getLinearEnd(0));
					ptEnd = stroke.lastPt();
					x = (ptBeg.getX() + ptEnd.getX()) / 2;
					y = (ptBeg.getY() + ptEnd.getY()) / 2;
					// move p2 to new target
					port.toVec(x, y, tmp);
					((MovableAlgorithm)p2.algorithm).initMove(p2, tmp);
					controller.construction.recalc((MovableAlgorithm)p2.algorithm);
					// new velo is now set.
					return;
				}
			}
		}

		// Reached for a new mass or when no Velocity was found; the tip point gets size 0 and no
		// label.
		ptBeg = stroke.getPt(segments.getLinearEnd(0));
		ptEnd = stroke.lastPt();

		x = (ptBeg.getX() + ptEnd.getX()) / 2;
		y = (ptBeg.getY() + ptEnd.getY()) / 2;

		PGPoint p2 = insertPointNear(port, controller, x, y);
		p2.appearance.setPointSize(0);
		p2.appearance.setLabeled(false);

		PGSegment seg = insertSegment(controller, p1, p2);

		Velocity vel = new Velocity();
		vel.setKernel(controller);
		seg.setBehavior(vel);
		vel.s = seg;
		vel.p1 = p1;
		vel.p2 = p2;

		// The tip point gets a VectorTip behaviour, and the velocity joins simulation level 5.
		vel.p2.setBehavior(new VectorTip(vel.p2));
			
		controller.simulation.addToLevel(vel, 5);
		seg.getArrow().setMode(1);
		seg.getArrow().setSize(5);
		seg.appearance.setLineSize(1);
		seg.appearance.setColor(1);
		controller.undoManager.finishAdd(null);

		controller.ports.forceRecalc();
		Dispatcher.jobs.requestRepaint(controller);
	}

	/**
	 * Attaches a new Mass bound to the point and to the simulation environment, and registers it
	 * at both levels 3 and 5; RubberA uses this method too.
	 */
	public static void massify(Dispatcher controller, PGPoint point) {
		Mass mass = new Mass();
		mass.setKernel(controller);
		point.setBehavior(mass);
		mass.associatedPoint = point;
		mass.env = controller.simulation.getEnvironment();
		controller.simulation.addToLevel(mass, 3);
		controller.simulation.addToLevel(mass, 5);
	}

	public Distiller[] getNecessaryDistillers() {
		return necc;
	}

	public int getInspectableId() {
		return 139;
	}
}
