/*
 * Turns a closed two-segment loop drawn in one rotational direction into a spring. The start of
 * each segment places or reuses a point, points with no behaviour become masses, and a segment
 * between them carries a Spring wired to the simulation's motor and environment.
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
import de.telnetec.strokes.distiller.CenterDistanceD;
import de.telnetec.strokes.distiller.RotDirD;
import de.telnetec.strokes.distiller.SegmentizerD;
import de.telnetec.strokes.distiller.Segments;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public class RubberA extends AbstractAnalyzer
{
	private static final Logger cat = Logger.getLogger("de.telnetec.strokes.physanalyzer.RubberA");

	private static final int MAX_DIST_SQ = 100; // squared!

	public int recalcConfidence() {
		Stroke stroke = sequence.lastStroke();
		Segments segments = SegmentizerD.getSegments(stroke);
		RotDirD.Data rot = RotDirD.getData(stroke);

		if (!rot.monotone()) {
			cat.debug("not monotone");
			return 0;
		}
		if (segments.nSegments() != 2) {
			cat.debug("not 2 segments");
			return 0;
		}
		// The squared bound of 100 lets the ends be at most 10 units apart, so a gap of 8 passes
		// (64) and a gap of 11 fails (121).
		if (stroke.firstPt().distSquared(stroke.lastPt()) > MAX_DIST_SQ) {
			cat.debug("end not near beg");
			return 0;
		}

		cat.debug("acc");

		return 100;
	}

	private Color c = Color.pink.darker();

	public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(c);
		int yy = y + h / 2;
		// Draws a flat oval 4 pixels tall, centred vertically and inset 3 on each side.
		g.drawOval(x + 3, yy - 2, w - 6, 4);
	}

	private Vec tmp = new Vec(0, 0, 0);

	public void doAction(Dispatcher controller, ViewPort port) {
		Stroke stroke = sequence.lastStroke();
		Segments segments = SegmentizerD.getSegments(stroke);

		StrokePt ptBeg = stroke.getPt(segments.getLinearStart(0));

		PGPoint p1 = insertPointNear(port, controller, ptBeg.getX(), ptBeg.getY());
		if (p1.getBehavior() == null) {
			// Points that already carry a behaviour are left as they are; only points with no
			// behaviour become masses via FreeMassWithVelocityA.massify.
			FreeMassWithVelocityA.massify(controller, p1);
		}

		// The second end is the start of the second segment, not the stroke's last point.
		ptBeg = stroke.getPt(segments.getLinearStart(1));

		PGPoint p2 = insertPointNear(port, controller, ptBeg.getX(), ptBeg.getY());
		if (p2.getBehavior() == null) {
			FreeMassWithVelocityA.massify(controller, p2);
		}

		PGSegment segment = insertSegment(controller, p1, p2);
		Spring spring = new Spring();
		segment.setBehavior(spring);
		spring.setKernel(controller);
		spring.line = segment;
		spring.p1 = p1;
		spring.p2 = p2;
		spring.motor = controller.simulation.getMotor();
		spring.env = controller.simulation.getEnvironment();

		// The spring joins simulation level 2; the addition is then closed on the undo manager and
		// the view is repainted.
		controller.simulation.addToLevel(spring, 2);

		controller.undoManager.finishAdd(null);

		controller.repaint();
	}

	private Distiller necc[] = new Distiller[] {
		new SegmentizerD(),
		new CenterDistanceD(),
		new RotDirD(),
	};
		
	public Distiller[] getNecessaryDistillers() {
		return necc;
	}

	public int getInspectableId() {
		return 140;
	}
}
