/*
 * Recognises a two-segment stroke that goes down and back up to nearly its start while something
 * is selected. It answers by running the flow-menu inspector mode at the stroke's end.
 * recalcConfidence needs the dispatcher from setDispatcher first, and doAction replays a synthetic
 * click through the generic listener.
 */
package de.telnetec.strokes.analyzer;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GenericListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;
import de.telnetec.strokes.distiller.SegmentizerD;
import de.telnetec.strokes.distiller.Segments;
import de.telnetec.toolkit.OS;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class GetInfoA extends AbstractAnalyzer {

	private Distiller necc[] = {
		new SegmentizerD(),
	};
	
	private static final double MAX_DIFF = .15;
	/**
	 * Squared pixel limit on the gap between stroke start and end: 225, i.e. 15 pixels.
	 */
	private static final int MAX_DIST_SQ = 1010 - 785;
	private Dispatcher dispatcher;

	public void setDispatcher(Dispatcher controller) {
		this.dispatcher = controller;
	}

	public int recalcConfidence() {
		// Needs setDispatcher to have been called; with nothing selected the gesture is ignored.
		if (dispatcher.construction.getSelection().isEmpty()) 
			return 0;

		Stroke lastStroke = sequence.lastStroke();
		Segments segments = SegmentizerD.getSegments(lastStroke);

		if (segments.nSegments() != 2) return 0;
		if (segments.getMaxDistFromLine() > MAX_DEVIATION_FROM_LINE) return 0;

		// The first segment must point almost fully southward and the second northward, each
		// within 0.15 of 1.
		if (Math.abs(segments.southward(0)-1) > MAX_DIFF) 
			return 0;
		if (Math.abs(segments.northward(1)-1) > MAX_DIFF)
			return 0;

		if (lastStroke.firstPt().distSquared(lastStroke.lastPt()) >
			MAX_DIST_SQ)
		{
			return 0;
		}

		// Returns 105, above the 95 that CircleA returns.
		return 105;
	}

	public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.black);
		g.drawString("Info",x+2, y+22);
	}

	private Vec tmp = new Vec(0.0,0.0,0.0);

	public void doAction(Dispatcher controller, ViewPort viewport) {
		Mode mode = 
			(Mode) controller.cffactory.function("toolkit.flowmenu.FlowMenuInspector()");

		StrokePt pos = sequence.lastStroke().lastPt();
		viewport.toVec(pos.getX(),pos.getY(), tmp);

		// A synthetic button-1 press at the stroke's last screen position, with click count 1. The
		// same event object serves for press and release once the mode is injected.
		MouseEvent dummyEvent = new MouseEvent(viewport, 
			0,
			System.currentTimeMillis(),
			OS.BUTTON1_MASK, pos.getX(), pos.getY(), 1, false);

		GenericListener listener = GenericListener.getListener(controller);
		listener.injectMode(mode);
		listener.mousePressed(dummyEvent);
		listener.mouseReleased(dummyEvent);
	}

	/** The maximum distance of any point in a stroke from the
		line between first and last point. */
	private static final double MAX_DEVIATION_FROM_LINE = 0.3;

	public Distiller[] getNecessaryDistillers() {
		return necc;
	}

    public int getInspectableId() { return 143; }
}
