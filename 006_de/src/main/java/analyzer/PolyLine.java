/*
 * Recognizes a stroke made of several straight segments and turns it into construction points
 * joined by lines, adding a polygon when the two ends meet. getScore and activate both use the
 * segmentation from TwoPointStroke. splitPoints places a point at each end and each corner and
 * merges points lying close together. activate creates one element per unmerged point, one
 * connector per segment, and the optional polygon. Each element is animated from the part of the
 * stroke it came from.
 */
package analyzer;

import de.telnetec.animations.AnimationSequence;
import de.telnetec.geometry.EditAction;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BoundProperty;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.math.Point2D2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewTransform;
import de.telnetec.strokes.StrokeAnalyzer;
import de.telnetec.strokes.StrokeCurve;
import de.telnetec.strokes.StrokePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

import org.apache.log4j.Logger;

public final class PolyLine extends AbstractStrokeAnalyzer {

	private static final Logger LOG = Logger
			.getLogger("de.telnetec.strokes.analyzer.PolyLineA");

	/**
	 * The merge radius is held squared: the default 225 means 15. The inspector reads and writes
	 * its root.
	 */
	private int lineLengthSq = 225;

	private int maxDeviation = 25;

	private double maxOffset = 0.3d;

	private int minSegments = 4;

	private boolean closable = true;

	private final static Property lengthInput = new IntRange(
			9, 55, 0, 210,
			0, 30);

	private final static Property offsetInput = new IntRange(
			9, 55, 1, 211,
			5, 35);

	private final static Property thresholdInput = LineAnalyzer.ratioParam;

	private final static Property countInput = new IntRange(
			9, 55, 2, 212,
			2, 10);

	private final static Property closableInput = new BoundProperty(
			9, 55, 3, 213);

	private static Vector options4 = new Vector();

	static {
		options4.add(lengthInput);
		options4.add(offsetInput);
		options4.add(thresholdInput);
		options4.add(countInput);
		options4.add(closableInput);
	}

	@Override
	public final Vector<Property> getOptions() {
		return options4;
	}

	@Override
	public final Object getInspectorValue(
			Property property, GeometryContext gc) throws PropertyException {
		switch (property.getId()) {
		case 206:
			return maxOffset;

		case 210:
			return (int) Math.sqrt(lineLengthSq);

		case 211:
			return maxDeviation;

		case 212:
			return minSegments;

		case 213:
			return closable ? Boolean.TRUE : Boolean.FALSE;
		}
		return super.getInspectorValue(property, gc);
	}

	@Override
	public final void setInspectorValue(
			Property property,
			AttributeValue value) throws PropertyException {

		switch (property.getId()) {
		case 206:
			maxOffset = value.doubleValue();
			return;

		case 210:
			lineLengthSq = value.intValue() * value.intValue();
			return;

		case 211:
			maxDeviation = value.intValue();
			return;

		case 212:
			minSegments = value.intValue();
			return;

		case 213:
			closable = value.booleanValue();
			return;
		}
		super.setInspectorValue(property, value);
	}

	@Override
	public final int getType() {
		return 129;
	}

	@Override
	public final int getScore() {

		StrokeCurve strokeCurve = stroke.getCurve();

		StrokeSegments segs = TwoPointStroke.segmentsOf(strokeCurve);

		if (segs.getMaxDistance() > maxOffset) {
			if (LOG.isDebugEnabled())
				LOG.debug("line off too far: "
						+ segs.getMaxDistance());
			return 0;
		}

		if (segs.getMaxBoxHeight() > maxDeviation
				|| segs.getMaxBoxWidth() > maxDeviation) {
			if (LOG.isDebugEnabled())
				LOG.debug("point dim too high: "
						+ segs.getMaxBoxHeight() + "; "
						+ segs.getMaxBoxWidth());
			return 0;
		}

		if (segs.getSegmentCount() < 2)
			return 0;

		return 100;
	}

	private StrokeAnalyzer[] analyzers = { new TwoPointStroke() };

	@Override
	public final StrokeAnalyzer[] getAnalyzers() {
		return analyzers;
	}

	@Override
	public final void paintIcon(Graphics2D g, int x, int y, int w, int h) {

		g.setColor(Color.blue);
		int[] points = { x + 2, 4, x + 45 - 2, 7, x + 22, 28, x + 22 + 2, 24,
				x + 7, 20, x + 2, 4 };

		// Draws each consecutive pair of coordinates as a line. The last pair repeats the first,
		// so 6 points give 5 lines and a closed outline.
		for (int i = 0; i < points.length - 2; i += 2) {
			g.drawLine(points[i], points[i + 1], points[i + 2], points[i + 3]);
		}
	}

	@Override
	public final void activate(Dispatcher dispatcher, ViewPort viewPort) {

		StrokeCurve strokeCurve = stroke.getCurve();

		StrokeSegments segs = TwoPointStroke.segmentsOf(strokeCurve);

		int[][] points = splitPoints(segs, strokeCurve, lineLengthSq);

		Vector elements = new Vector();

		PGElement[] pg = new PGElement[points.length];

		for (int i = 0; i < points.length; i++) {

			// merged corner: reuse the point created earlier
			if (points[i][0] == -1) {
				// j is always smaller than i in splitPoints, so pg[j] is already filled when it is
				// reused here.
				pg[i] = pg[points[i][1]];
			} else {

				pg[i] = pointAt(
						viewPort,
						dispatcher,
						points[i][0],
						points[i][1]);

				// The frames run from the end of the previous segment to the start of the next
				// one, which is the corner part of the stroke. The first point starts at frame 0
				// and the last ends at the curve size.
				AnimationSequence as = stroke.getCurve()
						.animation(
								i > 0 ? segs
										.getLineEnd(i - 1) : 0,
								i < points.length - 1 ? segs
										.getLineStart(i) : stroke
										.getCurve().size(),
								new Point2D2(
										points[i][0],
										points[i][1]));
				// A corner sequence with fewer frames than minSegments (default 4) is replaced by
				// a default animation built from the view matrix.
				if (as.getFrameCount() < minSegments) {
					as = AnimationSequence.createDefault(
							((ViewTransform) viewPort
									.getViewTransform()).matrix);
				}
				pg[i].setAnimation(as, dispatcher);
				elements.add(pg[i]);
			}
		}

		for (int i = 0; i < pg.length - 1; i++) {
			// For a merged point, c takes the coordinates of the point it refers to, so the
			// connector's animation center matches the shared element.
			int[] c = points[i][0] == -1 ? points[points[i][1]] : points[i];
			PGElement connector = joinElements(
					dispatcher,
					pg[i],
					pg[i + 1]);

			connector.style.lineWidth = 2;
			connector
					.setAnimation(
							stroke.getCurve()
									.animation(
											segs.getLineStart(i),
											segs.getLineEnd(i),
											new Point2D2(
													c[0],
													c[1])),
							dispatcher);
			elements.add(connector);
		}

		// The first and last entries are the same element when splitPoints merged the last point
		// into the first, which is what closes the outline.
		if (closable && pg[0] == pg[pg.length - 1]) {
			elements.add(polygon(
					dispatcher, pg));
		}

		dispatcher.construction.clearSelection();
		dispatcher.undoManager.record((EditAction) null);
	}

	public static int[][] splitPoints(
			StrokeSegments segs, StrokeCurve strokeCurve,
			int thresholdSq) {

		// There is one point per segment boundary, so n segments give n + 1 points.
		int[][] p = new int[segs.getSegmentCount() + 1][];

		StrokePoint first = strokeCurve
				.first(), second = strokeCurve
				.get(segs.getLineStart(0));

		// The first point lies halfway between the stroke start and the start of the first
		// segment. For example, (0, 0) and (4, 6) give (2, 3).
		int x = (first.x() + second.x()) / 2;

		int y = (first.y() + second.y()) / 2;

		p[0] = new int[] { x, y };

		for (int i = 0; i < segs.getSegmentCount(); i++) {

			second = strokeCurve
					.get(segs.getLineEnd(i));
			if (i < segs.getSegmentCount() - 1) {
				first = strokeCurve
						.get(segs.getLineStart(i + 1));
			} else {
				first = strokeCurve
						.last();
			}

			// Each later point is the midpoint between a segment's end and the next segment's
			// start, covering the corner where they meet. The last point uses the stroke's end
			// instead.
			x = (first.x() + second.x()) / 2;
			y = (first.y() + second.y()) / 2;

			p[i + 1] = new int[] { x, y };
		}

		// a point close to an earlier one is marked -1 and refers to that point
		for (int i = 1; i < p.length; i++) {
			for (int j = 0; j < i; j++) {
				int d = Integer.MAX_VALUE;
				// If either point is already merged and holds -1, d stays at Integer.MAX_VALUE,
				// which never passes the test. A merged point is therefore never compared or
				// chosen as a target.
				if (p[i][0] != -1 && p[j][0] != -1) {
					d = (p[i][0] - p[j][0])
							* (p[i][0] - p[j][0])
							+ (p[i][1] - p[j][1])
							* (p[i][1] - p[j][1]);
				}

				// For example, with thresholdSq 225, (100, 100) and (108, 110) are 64 + 100 = 164
				// apart squared. The later point becomes {-1, j} for the first such j.
				if (d < thresholdSq) {
					p[i][0] = -1;
					p[i][1] = j;
					break;
				}
			}
		}

		return p;
	}
}
