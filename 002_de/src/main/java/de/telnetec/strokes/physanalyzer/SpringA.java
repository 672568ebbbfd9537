/*
 * Recognizes a zigzag stroke as a spring between two masses. recalcConfidence accepts only a
 * stroke with exactly one distilled segment, at least four zigzags and a maximum point dimension
 * of at most 50. doAction takes the linear start and end of that segment and inserts points there,
 * giving any point without a behavior a mass through FreeMassWithVelocityA.massify. It then joins
 * the points with a segment whose Spring of type HOOK is registered at simulation level 2.
 */
package de.telnetec.strokes.physanalyzer;

import de.telnetec.animations.Spring;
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

public class SpringA extends AbstractAnalyzer {
	private static final Logger cat = Logger.getLogger(SpringA.class);
	private static final int MIN_ZIGZAGS = 4;
	private static final int MAX_PT_SIZE = 50;
	public int recalcConfidence() {

		Stroke s = sequence.lastStroke();

		Segments seg = SegmentizerD.getSegments(s);

		// The test uses != 1, so a stroke with no segment is rejected here as well as one with
		// several.
		if (seg.nSegments() != 1) {
			if (cat.isDebugEnabled())
				cat.debug("found too many segs: " + seg.nSegments());
			return 0;
		}
		// Three or fewer zigzags are not enough, since the minimum of 4 is inclusive.
		if (seg.zigzags(0) < MIN_ZIGZAGS) {
			if (cat.isDebugEnabled())
				cat.debug("not enough zzs: " + seg.zigzags(0));
			return 0;
		}
		if (seg.getMaxPointDim() > MAX_PT_SIZE) {
			cat.debug("pointdim too high: "+seg.getMaxPointDim());
			return 0;
		}

		return 100;
	}
	public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.black);
		int off = 3;

		int yy = y + h / 2;
		int d = w / 6;
		// The icon is a zigzag whose vertical offset flips sign on each step; with w=30, d is 5
		// and xx starts at x+2, 7, 12, 17, 22 for five strokes.
		for (int xx = x + 2; xx < x + w - 5; xx += d) {
			g.drawLine(xx, yy - off, xx + d, yy + off);
			off *= -1;
		}
	}

	private Vec tmp = new Vec(0.0,0.0,0.0);
	public void doAction(Dispatcher cons, ViewPort port) {
		Stroke s = sequence.lastStroke();
		Segments seg = SegmentizerD.getSegments(s);
		StrokePt pt;
		pt = s.getPt(seg.getLinearStart(0));
		PGPoint p1 =
			insertPointNear(port, cons, pt.getX(), pt.getY());
		// A point that already has a behavior keeps it; only a bare point is turned into a mass.
		if (p1.getBehavior() == null)
			FreeMassWithVelocityA.massify(cons, p1);
		pt = s.getPt(seg.getLinearEnd(0));
		PGPoint p2 =
			insertPointNear(port, cons, pt.getX(), pt.getY());
		if (p2.getBehavior() == null)
			FreeMassWithVelocityA.massify(cons, p2);
		PGSegment line = insertSegment(cons, p1, p2);
		Spring spring = new Spring();

		line.setBehavior(spring);
		spring.setKernel(cons);

		spring.line = line;
		spring.p1 = p1;
		spring.p2 = p2;
		// The spring uses the simulation's motor and environment, which it reads when it runs.
		spring.motor = cons.simulation.getMotor();
		spring.env = cons.simulation.getEnvironment();

		cons.simulation.addToLevel(spring, 2);
		
		spring.type=Spring.HOOK;
		
		// Runs after every field, including type, has been assigned.
		spring.setupBeforeSimulation();
		
		
		line.appearance.setRendering(true);
		
		cons.undoManager.finishAdd(null);
		cons.repaint();
	}

	private static final Distiller[] necc =
		new Distiller[] { new SegmentizerD()};

	public Distiller[] getNecessaryDistillers() {
		return necc;
	}

	public int getInspectableId() {
		return 142;

	}
}
