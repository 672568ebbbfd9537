/*
 * Recognizes a nearly closed stroke of two segments and opens the inspector at the stroke's end by
 * simulating a click there. onPrepare stores the dispatcher, and it must run before check, because
 * check first rejects an empty construction. check then tests the segment count, the maximum
 * deviation, the segment distances and how closely the ends meet. apply loads the inspector mode
 * and sends it a synthetic press and release.
 */
package analyzer;

import de.telnetec.controls.Settings;
import de.telnetec.math.Vec;
import de.telnetec.modes.ModeBase;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ListenerLookup;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokeFeature;
import de.telnetec.strokes.StrokePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public final class InfoAnalyzer extends AbstractStrokeAnalyzer {

	private StrokeFeature[] strokes = { new TwoPointStroke() };

	/**
	 * The dispatcher whose construction must contain elements.
	 */
	private Dispatcher app;

	public final void onPrepare(Dispatcher app) {
		this.app = app;
	}

	public final int check() {
		if (this.app.construction.elements().isEmpty()) {
			return 0;
		}

		Stroke stroke = this.stroke.current();

		StrokeSegments segs = TwoPointStroke.segmentsOf(stroke);

		if (segs.getSegmentCount() != 2) {
			// We only think of two strokes.
			return 0;
		}

		double maxDist = segs.getMaxDistance();
		if (maxDist > 0.3) {
			return 0;
		}

		// Each distance must stay within 0.15 of 1. A south distance of 0.9 passes (0.1), while
		// 0.8 fails (0.2).
		boolean south = Math.abs(segs.getSouthDist(0) - 1) > 0.15;
		boolean north = Math.abs(segs.getNorthDist(1) - 1) > 0.15;
		if (south || north) {
			return 0;
		}

		// TODO: check for cross

		if (stroke.first().distanceSq(stroke.last()) > 225) {
			// 225 is 15 squared, so the stroke's ends must lie within 15 units of each other.
			return 0;
		}

		return 105;
	}

	public final void paint(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.black);
		g.drawString("Info", x + 2, 24);
	}

	private Vec tmpVec = new Vec(0.0D, 0.0D, 0.0D);

	/**
	 * Opens the inspector mode by simulating a click at the end point of the
	 * stroke.
	 */
	public final void apply(Dispatcher app, ViewPort vp) {

		ModeBase info = (ModeBase) app.menuLoader
				.load("toolkit.flowmenu.FlowMenuInspector()");

		StrokePoint a = this.stroke.current().last();

		vp.screenToWorld(a.getX(), a.getY(), this.tmpVec);

		// Screen coordinates of the stroke's last point, with a click count of 1. The same event
		// object is sent as both the press and the release.
		MouseEvent fakeEvent = new MouseEvent(vp,
				0, System.currentTimeMillis(),
				Settings.mouseModifiers, a.getX(), a.getY(), 1, false);

		ListenerLookup listeners = ListenerLookup.of(app);

		// The mode is switched first so that the inspector, not the previous mode, receives the
		// synthetic click.
		listeners.setMode(info);

		listeners.mousePressed(fakeEvent);
		listeners.mouseReleased(fakeEvent);
	}

	public final StrokeFeature[] getStrokes() {
		return this.strokes;
	}

	public final int getTypeId() {
		return 143;
	}
}
