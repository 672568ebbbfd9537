/*
 * Turns a roughly horizontal stroke into a floor: recalcConfidence accepts the stroke, and
 * doAction builds an anchor point, a second point, a line through them and a Floor behaviour bound
 * to the simulation's masses.
 */
package de.telnetec.strokes.physanalyzer;

import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.animations.Floor;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;
import de.telnetec.strokes.analyzer.AbstractAnalyzer;
import de.telnetec.strokes.distiller.PercentCoveredD;
import de.telnetec.strokes.distiller.SegmentizerD;
import de.telnetec.strokes.distiller.Segments;

import java.awt.Color;
import java.awt.Graphics2D;

public class FloorA extends AbstractAnalyzer
{
	private Distiller necc[] = new Distiller[] {
		new SegmentizerD(),
		new PercentCoveredD(),
	};
		
	private static final double MAX_DIFF = 0.15;
	private static final double MIN_COVERED = 0.7;

	public int recalcConfidence() {
		Stroke stroke = sequence.lastStroke();
		Segments seg = SegmentizerD.getSegments(stroke);
		if (seg.nSegments() != 1) {
			return 0;
		}
		// Abs makes the direction irrelevant: a westward value of 0.9 or -0.9 gives 1 - 0.9 = 0.1,
		// which is within 0.15, while 0.8 gives 0.2 and fails.
		if (1 - Math.abs(seg.westward(0)) > MAX_DIFF) {
			return 0;
		}
		PercentCoveredD.Data cov = PercentCoveredD.getCovered(stroke);
		if (cov.wxCovered < MIN_COVERED) {
			return 0;
		}
		return 100;
	}

	public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.black);
		// Draws a 3-pixel bar at three quarters of the height, inset 2 on each side; with y = 0
		// and h = 20 it fills rows 15 to 17.
		int starty = y + h * 3/4;
		for (int yy = starty; yy < starty+3; yy++) g.drawLine(x+2, yy, x+w-2, yy);
	}

	private Vec tmp = new Vec(0, 0, 0);

	public void doAction(Dispatcher controller, ViewPort port) {
		Stroke stroke = sequence.lastStroke();

		// The anchor is the middle stroke point by index, not by arc length.
		StrokePt pt = stroke.getPt(stroke.size() / 2);
		PGElement p1 = insertPointNear(port, controller, pt.getX(), pt.getY());

		tmp.assign(1, 0, 0);
		// The second point starts at screen (10000, 0); initMove then gets the vector (1, 0, 0)
		// from tmp, and the construction is recalculated from that point's algorithm.
		PGPoint p2 = insertPointNear(port, controller, 10000, 0);
		((MovableAlgorithm)p2.algorithm).initMove(p2, tmp);
		controller.construction.recalc((MovableAlgorithm) p2.algorithm);

		PGElement line = insertLine(controller, p1, p2);
		p1.appearance.setPointSize(0);
		p1.appearance.setLabeled(false);
		line.appearance.setLineSize(2);
		line.appearance.setColor(1);

		Floor floor = new Floor();
		floor.setKernel(controller);
		line.setBehavior(floor);
		floor.s = (PGLine) line;
		floor.masses = controller.simulation.masses;
		controller.simulation.addToLevel(floor, 4);

		controller.repaint();
	}

	public Distiller[] getNecessaryDistillers() {
		return necc;
	}

	public int getInspectableId() {
		return 137;
	}
}
