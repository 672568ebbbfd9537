/*
 * Examines a stroke of exactly two segments that traverses exactly one line, and logs the angle
 * each segment makes with that line. check gets the segments from TwoPointStroke and the traversed
 * line from ThroughAnalyzer. It moves each segment's start and end into world coordinates in the
 * shared startVec and endVec, then measures the angle through angleBetween. check returns 0 on
 * every path, and paint and apply do nothing.
 */
package analyzer;

import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.Selection;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokeFeature;

import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public final class ArrowAnalyzer extends AbstractStrokeAnalyzer {

	private static final Logger logger = Logger
			.getLogger("de.telnetec.strokes.analyzer.ArrowA");

	public final int check() {

		Stroke stroke = this.stroke.current();

		StrokeSegments segI = TwoPointStroke.segmentsOf(stroke);

		// strokes 1/2 and 2/2
		if (segI.getSegmentCount() != 2)
			return 0;

		Selection sel = ThroughAnalyzer
				.getTraversed(stroke);

		if (sel.lineCount() != 1)
			return 0;

		ViewPort v = stroke.getViewPort();

		PGLine line = sel.line(0);

		// TODO: check if line crosses precisely in the center of the stroke

		// calculate angle between line-arrow and line-line
		stroke.get(segI.getLineStart(0)).toWorld(v,
				this.startVec);
		stroke.get(segI.getLineEnd(0)).toWorld(v,
				this.endVec);

		// ang1 must be taken here, before the next two calls overwrite startVec and endVec with
		// the second segment's ends.
		double ang1 = this.angleBetween(this.startVec, this.endVec, line);

		stroke.get(segI.getLineStart(1)).toWorld(v,
				this.startVec);
		stroke.get(segI.getLineEnd(1)).toWorld(v,
				this.endVec);

		double ang2 = this.angleBetween(this.startVec, this.endVec, line);

		logger.debug("ang1 = " + ang1 + "; ang2 = " + ang2);
		logger.debug("" + line.describe());

		return 0;
	}

	private Vec startVec = new Vec(0.0, 0.0, 0.0);

	private Vec endVec = new Vec(0.0, 0.0, 0.0);

	private Vec lineDir = new Vec(0.0, 0.0, 0.0);

	private Complex angleResult = new Complex();

	/**
	 * Crossing the two homogeneous world points gives the line joining them. The line's metric
	 * then compares that line with the traversed line, and the imaginary part of the complex
	 * result is returned as the angle. lineDir and angleResult are reused on every call.
	 */
	private double angleBetween(Vec start, Vec end, PGLine line) {
		this.lineDir.cross(start, end);
		line.context.metric().angle(this.lineDir, line.coord, this.angleResult);
		return this.angleResult.im;
	}

	public final void paint(Graphics2D g, int x, int y, int w, int h) {
	}

	public final void apply(Dispatcher app, ViewPort vp) {
	}

	private StrokeFeature[] strokes = { new TwoPointStroke(), new ThroughAnalyzer() };

	public final StrokeFeature[] getStrokes() {
		return this.strokes;
	}

	public final int getTypeId() {
		return 130;
	}
}
