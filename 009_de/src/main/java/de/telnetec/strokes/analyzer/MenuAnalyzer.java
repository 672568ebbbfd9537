/*
 * Recognizes a short two-segment stroke whose end returns near its start, and replays a click at
 * the stroke's end with the menu modifier through the default mode. Unlike InfoAnalyzer it needs
 * no selection, and it checks the second segment negated instead of the first.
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

public class MenuAnalyzer extends AbstractAnalyzer {
	private Analysator[] strokes = {new Segmentizer()};
	private Vec point = new Vec();

	
	public int score() {
		Stroke stroke = context.getStroke();
		SegmentStore segments = Segmentizer.getSegments(stroke);
		
		if (segments.getSegmentCount()!=2)
			return 0;
		if (segments.getMaxDistance()>0.3)
			return 0;
		// Each segment must be within 0.15 of 1, with the first checked plain and the second
		// negated.
		if ((	   Math.abs(segments.getDistance(0)-1)>0.15
					|| Math.abs(segments.getNegatedDistance(1)-1)>0.15))
			return 0;
		
		// Since 225 is 15 squared, the end must lie within 15 units of the start.
		if (stroke.getStart().distanceSquared(stroke.getEnd())>225)
			return 0;

		return 105;
	}
	public void drawIcon(Graphics g , int x, int y, int w, int h) {
		g.setColor(Color.black);
		g.drawString("Menu", x+2, y+22);
	}
	public void perform(Dispatcher dispatcher, ViewPort viewport) {
		StrokePoint point = context.getStroke().getEnd(); 
		// Stores the end point in world coordinates in the field, while the event itself carries
		// screen coordinates.
		viewport.layoutManager.screenToWorld(point.getX(), point.getY(), this.point);
		
		// simulated click at the stroke's end, handled by the default mode
		MouseEvent me = new MouseEvent(viewport, 0, System.currentTimeMillis(), Platform.MENU_MODIFIER, point.getX(), point.getY(), 1, false);
		GenericListener gl = GenericListener.getInstance(dispatcher);
		// The default mode is made pending before the press and release are delivered.
		gl.setPendingMode((Mode) dispatcher.modeRegistry.defaultMode);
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
		return 144;
	}
}
