/*
 * Recognizes a short two-segment stroke whose end comes back near its start, and only while
 * something is selected. It answers by switching to the flow-menu inspector mode and replaying a
 * click at the stroke's end. setDispatcher must run before score, because score reads the
 * selection through the stored dispatcher.
 */
package de.telnetec.strokes.analyzer;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GenericListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Analysator;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePoint;
import de.telnetec.strokes.distiller.SegmentStore;
import de.telnetec.strokes.distiller.Segmentizer;
import de.telnetec.toolkit.Platform;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class InfoAnalyzer extends AbstractAnalyzer {
	private Analysator[] strokes = {new Segmentizer()};
	/**
	 * Set through setDispatcher; score needs it.
	 */
	private Dispatcher dispatcher;
	private Vec point = new Vec();

	public void setDispatcher(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
	public int score() {
		// Without a selection the gesture is ignored.
		if (dispatcher.kernel.getSelectedElements().isEmpty())
			return 0;
		
		Stroke stroke = context.getStroke();
		SegmentStore segments = Segmentizer.getSegments(stroke);
		
		if (segments.getSegmentCount()!=2)
			return 0;
		if (segments.getMaxDistance()>0.3)
			return 0;
		// This is the mirror of MenuAnalyzer's test: here the first segment is checked negated and
		// the second plain, each within 0.15 of 1.
		if ((	   Math.abs(segments.getNegatedDistance(0)-1)>0.15
					|| Math.abs(segments.getDistance(1)-1)>0.15))
			return 0;
		
		// Since 225 is 15 squared, the end must lie within 15 units of the start.
		if (stroke.getStart().distanceSquared(stroke.getEnd())>225)
			return 0;
		
		// 105 is above the 100 that line and circle strokes score.
		return 105;
	}
	public void drawIcon(Graphics g , int x, int y, int w, int h) {
		g.setColor(Color.black);
		g.drawString("Info", x+2, y+22);
	}
	public void perform(Dispatcher dispatcher, ViewPort viewport) {
		Mode fm = (Mode) dispatcher.modeManager.getModeInstance("toolkit.flowmenu.FlowMenuInspector()");
		StrokePoint point = context.getStroke().getEnd(); 
		// Stores the end point in world coordinates in the field, while the event itself carries
		// screen coordinates.
		viewport.layoutManager.screenToWorld(point.getX(), point.getY(), this.point);
		
		// simulated click at the stroke's end, handled by the inspector mode
		MouseEvent me = new MouseEvent(viewport, 0, System.currentTimeMillis(), Platform.INFO_MODIFIER, point.getX(), point.getY(), 1, false);
		GenericListener gl = GenericListener.getInstance(dispatcher);
		// The pending mode is set before the press and release are delivered to the listener.
		gl.setPendingMode(fm);
		gl.mousePressed(me);
		gl.mouseReleased(me);
	}
    /**
     * @see de.telnetec.strokes.StrokeAnalyzer#getStrokes()
     */
    public Analysator[] getStrokes() {
        return strokes;
    }
	public int getMode() {
		return 143;
	}
}
