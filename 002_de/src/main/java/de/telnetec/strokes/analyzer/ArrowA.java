/*
 * Measures the last stroke against a line it passes over. It requires exactly two segments from
 * SegmentizerD and exactly one traversed line from TraversedObjsD. For each segment it computes
 * the angle between that line and the line through the segment's linear start and end points. The
 * angles only reach the debug log, and every path of recalcConfidence returns 0.
 */
package de.telnetec.strokes.analyzer;

import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.distiller.SegmentizerD;
import de.telnetec.strokes.distiller.Segments;
import de.telnetec.strokes.distiller.TraversedObjsD;

import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public class ArrowA extends AbstractAnalyzer {
	private static final Logger cat = Logger.getLogger(ArrowA.class.getName());

	public ArrowA() {
	}

	/*
	 * inspectables
	 */

	public int getInspectableId() {
		return 130;
	}

	// -----------------------------------------------------------------------------------------------
	// Interface Analyzer
	// -----------------------------------------------------------------------------------------------

	public int recalcConfidence() {
		// Needs setStrokesSeq to have been called, and throws if the sequence has no strokes.
		Stroke stroke = sequence.lastStroke();
		Segments data = SegmentizerD.getSegments(stroke);
		if (data.nSegments() != 2) {
			return 0;
		}
		PGSet trav = TraversedObjsD.getDistilled(stroke);
		if (trav.numLines() != 1) {
			return 0;
		}
		ViewPort port = stroke.getViewPort();
		// tmp1 and tmp2 are reused for the second segment, so the first segment's points are
		// overwritten after ang1 is computed.
		stroke.getPt(data.getLinearStart(0)).toVec(port, tmp1);
		stroke.getPt(data.getLinearEnd(0)).toVec(port, tmp2);
		PGLine line = trav.line(0);
		double ang1 = angle(tmp1, tmp2, line);
		stroke.getPt(data.getLinearStart(1)).toVec(port, tmp1);
		stroke.getPt(data.getLinearEnd(1)).toVec(port, tmp2);
		double ang2 = angle(tmp1, tmp2, line);
		cat.debug("ang1 = " + ang1 + "; ang2 = " + ang2);
		cat.debug("" + line.getArrow());
		return 0;
	}

	private Vec join = new Vec(0, 0, 0);

	private Complex complex = new Complex();

	/**
	 * The cross product of two homogeneous points gives the line through them. The geometry of the
	 * traversed line's algorithm then writes the angle into complex, and the real part is
	 * returned. join and complex are per-instance scratch objects.
	 */
	private double angle(Vec v1, Vec v2, PGLine line) {
		join.cross(v1, v2);
		line.algorithm.getGeo().angle(join, line.coord, complex);
		return complex.real;
	}

	private Vec tmp1 = new Vec(0, 0, 0);

	private Vec tmp2 = new Vec(0, 0, 0);

	public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
		// TODO: maybe use a scribble consisting of two crossed lines
		// plus an arrow?
	}

	public void doAction(Dispatcher controller, ViewPort port) {
	}

	/**
	 * The same array instance is returned on each call, so changes a caller makes to it affect
	 * this analyzer.
	 */
	private Distiller[] necc = { new SegmentizerD(), new TraversedObjsD() };

	public Distiller[] getNecessaryDistillers() {
		return necc;
	}
}
