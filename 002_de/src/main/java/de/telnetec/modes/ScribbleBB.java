/*
 * Freehand drawing mode. When no scribble is active, a press creates a free point at the press
 * position, attaches a new scribbled shape to it, selects it, and starts a stroke. Drags add
 * points as offsets from that first press, divided by the port scale, and a release adds the last
 * point and closes the undo step. A press more than 3 seconds after the previous one, or a click,
 * drops the scribble so the next press begins a new element. A click also moves to the next color,
 * which a dot in the port's corner shows.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.animations.ScribbledShape;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.Hinter;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ColorSpace;
import de.telnetec.toolkit.ObservableBool;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class ScribbleBB extends Mode {
	public ObservableBool allPorts = new ObservableBool("scribbleAll", false);
	public Point start = new Point();
	public Point next = new Point();

	// shows the current scribble color in the lower right corner of the port
	private Hinter colorhinter = new Hinter() {

		@Override
		public void drawPreHint(Graphics2D g, ViewPort viewport) {

			int x;
			int y;
			x = viewport.getWidth() - 10;
			y = viewport.getHeight() - 10;

			g.setColor(getColor());
			g.fillOval(x - 5, y - 5, 10, 10);

		}

		@Override
		public void drawPostHint(Graphics2D g, ViewPort viewport) {
			// empty on purpose
		}

	};

	private static Color getColor() {
		// ct is assigned only in mousePressed, just before the hinter is added, so the hinter
		// never draws before it is set.
		return ct.ctable[currentColor];
	}

	/**
	 * Static, so the color choice is shared by every instance of this mode.
	 */
	private static int currentColor = 0;

	@Override
	public boolean allowsPolar() {
		return true;
	}

	Vec v = new Vec(0, 0, 0);
	ScribbledShape scribble;
	double sca;

	@Override
	public void select() {
		super.select();
		scribble = null;
	}

	int count = 0;

	long time, timeold;

	private ViewPort port;

	private static ColorSpace ct;

	@Override
	public void mousePressed(MouseEvent e, Vec position, ViewPort viewport) {

		// Offsets are divided by this scale, so a 20 pixel drag at scale 2 is stored as 10.
		sca = ((EuclideanPort) viewport).etrans.scale;

		// reset scribble if more than 3 seconds have passed since
		// last scribble
		time = System.currentTimeMillis();
		// The timer is updated before the allPorts check, so it keeps running even when that flag
		// makes presses do nothing else.
		if (time - timeold > 3000) {
			dispatcher.construction.clearSelection();
			scribble = null;

		}
		timeold = time;

		if (allPorts.value)
			return;

		PGElement[] out = null;

		if (scribble == null) {
			start.x = e.getX();
			start.y = e.getY();
			viewport.toVec(start, v);

			FreePoint alg = new FreePoint();
			alg.createOutput(dispatcher);

			alg.initMove(alg.getOutput()[0], v);

			alg.initMove2();

			alg.goEnd();
			alg.recalc();

			alg.setCheckpointsToTraced();
			alg.trace();

			out = alg.getOutput();
			scribble = new ScribbledShape();
			count = -1;
			out[0].setScribbleShape(scribble, dispatcher);
			PGElement actual = dispatcher.addPGElement(out[0]);
			out[0].appearance.rendering = true;
			out[0].appearance.setColor(currentColor);

			dispatcher.construction.setSelected(actual, true);

		}
		scribble.startNewStroke();
		// Points are relative to the first press of the scribble, not to the press that starts
		// this stroke.
		scribble.addPoint(new Point2D((e.getX() - start.x) / sca, (e.getY() - start.y) / sca));
		dispatcher.repaint();

		// The hinter moves to the port of the latest press, so only that port shows the color dot.
		if (port != null)
			port.removeHinter(colorhinter);
		port = viewport;
		ct = dispatcher.colorSpace;
		port.addHinter(colorhinter);
	}

	@Override
	public void deselect() {
		if (port != null)
			port.removeHinter(colorhinter);
	}

	@Override
	public void mouseDragged(MouseEvent e, Vec position, ViewPort viewport) {

		if (allPorts.value)
			return;

		next.x = e.getX();
		next.y = e.getY();
		scribble.addPoint(new Point2D((next.x - start.x) / sca, (next.y - start.y) / sca));

		dispatcher.ports.forceRecalc();

		dispatcher.repaint();

	}

	@Override
	public void mouseReleased(MouseEvent e, Vec position, ViewPort viewport) {

		// The release position is stored as the final point of the stroke.
		mouseDragged(e, position, viewport);

		dispatcher.undoManager.finishAdd(null);

	}

	@Override
	public void mouseClicked(MouseEvent e, Vec position, ViewPort viewport) {

		// switch to the next color and begin a new scribble
		currentColor++;
		// Wraps around, so with 8 colors, color 7 is followed by color 0.
		currentColor %= dispatcher.colorSpace.ctable.length;

		scribble = null;
		dispatcher.construction.clearSelection();

	}

}
