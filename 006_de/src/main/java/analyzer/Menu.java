/*
 * Recognizes a stroke of exactly two segments that ends near where it began, and answers it by
 * replaying a mouse press and release with the menu modifiers at the stroke's last point. getScore
 * reads the segmentation from TwoPointStroke, which is this analyzer's only prerequisite. activate
 * works on the same stroke that was scored.
 */
package analyzer;

import de.telnetec.controls.Settings;
import de.telnetec.math.Vec;
import de.telnetec.modes.ModeBase;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ListenerLookup;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeAnalyzer;
import de.telnetec.strokes.StrokeCurve;
import de.telnetec.strokes.StrokePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public final class Menu extends AbstractStrokeAnalyzer {

	private StrokeAnalyzer[] analyzers = {
			new TwoPointStroke() };

	@Override
	public final int getScore() {

		StrokeCurve strokeCurve = stroke.getCurve();

		StrokeSegments segs = TwoPointStroke.segmentsOf(strokeCurve);

		// Each test rejects with 0. For example, a south distance of 0.8 on the second segment is
		// 0.2 away from 1, which exceeds 0.15 and fails.
		if (segs.getSegmentCount() != 2)
			return 0;

		if (segs.getMaxDistance() > 0.3d)
			return 0;

		if (Math.abs(segs.getNorthDist(0) - 1) > 0.15)
			return 0;
		if (Math.abs(segs.getSouthDist(1) - 1) > 0.15)
			return 0;

		// The check uses squared distance against 15 * 15 = 225. An end point 12 and 10 away from
		// the start gives 144 + 100 = 244, so it is rejected.
		if (strokeCurve.first()
				.distanceSq(strokeCurve
						.last()) > 15 * 15)
			return 0;

		return 105;
	}

	@Override
	public final StrokeAnalyzer[] getAnalyzers() {
		return analyzers;
	}

	@Override
	public final void paintIcon(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.black);
		g.drawString("Menu", x + 2, 24);
	}

	@Override
	public final int getType() {
		return 144;
	}

	private Vec position = new Vec(0.0, 0.0, 0.0);

	@Override
	public final void activate(Dispatcher dispatcher, ViewPort viewPort) {

		StrokeCurve strokeCurve = stroke.getCurve();
		StrokePoint p = strokeCurve.last();

		viewPort.worldToView(p.x(), p.y(), position);

		// simulate a click at the end of the stroke to open the menu
		MouseEvent me = new MouseEvent(
				viewPort, 0, System.currentTimeMillis(),
				Settings.menuModifiers, p.x(), p.y(), 1, false);

		ListenerLookup ll = ListenerLookup
				.forDispatcher(dispatcher);
		ll.setMode((ModeBase) dispatcher.tertiaryMode.mode);
		ll.mousePressed(me);
		ll.mouseReleased(me);
	}
}
