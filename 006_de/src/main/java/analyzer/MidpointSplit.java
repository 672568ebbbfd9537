/*
 * Turns a small single-curve stroke into a point. It either places a free point at the stroke's
 * box center, or builds a midpoint construction between two hit points when their screen midpoint
 * lies near that center. getScore classifies the stroke and stores the case in state (0 rejected,
 * 1 lone point, 2 midpoint), along with the two hit points. activate reads that state, so it
 * depends on getScore having run on the same stroke; setStroke resets state to 0. In both cases
 * the point size is snapped to the step list from the box size.
 */
package analyzer;

import de.telnetec.Application;
import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.EditAction;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PointList;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.math.Point2D2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokeAnalyzer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

public final class MidpointSplit extends AbstractStrokeAnalyzer {

	private int state = 0;

	/**
	 * The default sizes for findStep and snapToStep. They must stay ascending, because findStep's
	 * scan stops at the first step above the value.
	 */
	private static final int[] steps = { 1, 3, 5, 8, 12, 15, 18 };

	private int areaLimit = 400;

	private int widthLimit = 400;

	private int sizeLimit = 30;

	private PGPoint firstPoint;

	private PGPoint secondPoint;

	private int[] stepList = steps;

	private final static Property radiusInput = new IntRange(
			9, 52, 1, 151,
			5, 50);

	private final static Property areaLimitInput = new IntRange(
			9, 52, 2, 152,
			100, 600);

	private final static Property sizeInput = new IntRange(
			9, 52, 3, 153,
			10, 50);

	private static Vector options3 = new Vector();

	static {
		options3.addAll(AbstractStrokeAnalyzer.options);
		options3.add(radiusInput);
		options3.add(areaLimitInput);
		options3.add(sizeInput);
	}

	@Override
	public final Vector<Property> getOptions() {
		return options3;
	}

	@Override
	public final Object getInspectorValue(
			Property property, GeometryContext gc) throws PropertyException {

		switch (property.getId()) {
		case 151:
			// The area limit is stored squared, so the inspector shows and takes its root. Setting
			// 20 stores 400, and reading 400 gives back 20.
			return (int) Math.sqrt(areaLimit);

		case 152:
			return widthLimit;

		case 153:
			return sizeLimit;
		}

		return super.getInspectorValue(property, gc);
	}

	@Override
	public final void setInspectorValue(
			Property property,
			AttributeValue value) throws PropertyException {

		switch (property.getId()) {
		case 151:
			areaLimit = value.intValue() * value.intValue();
			return;

		case 152:
			widthLimit = value.intValue();
			return;

		case 153:
			sizeLimit = value.intValue();
			return;
		}
		super.setInspectorValue(property, value);
	}

	public MidpointSplit() {

	}

	public MidpointSplit(int[] listOfSteps) {
		stepList = listOfSteps;
	}

	@Override
	public final void setStroke(
			Stroke strokeCurve) {
		state = 0;
		super.setStroke(strokeCurve);
	}

	private Point midpoint = new Point();

	private Point endPoint = new Point();

	@Override
	public final int getScore() {

		if (stroke.getCurveCount() != 1) {
			state = 0;
			return -1;
		}

		// Rejects with -1 and clears state when the "Area" box is longer than widthLimit or either
		// side exceeds sizeLimit. For example, with sizeLimit 30, a box 35 wide fails here.
		BoxMeasure extents = (BoxMeasure) stroke.getCurve()
				.getProperty("Area");
		if (extents.getLength() > widthLimit
				|| extents.getWidth() > sizeLimit
				|| extents.getHeight() > sizeLimit) {
			state = 0;
			return -1;
		}
		state = 1;

		// two points hit: check whether the small circle sits between them
		PointList strokePoly = stroke.getCurve().getHitPoints();
		if (strokePoly.size() == 2) {
			stroke.getCurve().getTransform().toScreen(
					strokePoly.get(0).position, midpoint);
			stroke.getCurve().getTransform().toScreen(
					strokePoly.get(1).position, endPoint);
			// Averages the two screen positions in place into midpoint, with integer division
			// truncating odd sums. For example, (10, 40) and (30, 20) give (20, 30).
			midpoint.x += endPoint.x;
			midpoint.x /= 2;
			midpoint.y += endPoint.y;
			midpoint.y /= 2;

			BoxMeasure box = BoxAnalyzer.boxOf(stroke.getCurve());
			// The result is compared against areaLimit, which is held squared. With the default of
			// 400, the midpoint must lie within 20 of the box center for state 2.
			int distance = squaredDistance(midpoint.x, midpoint.y, box.getX()
					+ box.getWidth() / 2, box.getY() + box.getHeight() / 2);

			if (distance < areaLimit) {
				state = 2;
				firstPoint = strokePoly.get(0);
				secondPoint = strokePoly.get(1);
			}
		}
		// Both accepted cases score 100, so the distinction survives only in state and the two
		// stored points.
		return 100;
	}

	private static StrokeAnalyzer[] analyzers = { new BoxAnalyzer() };

	@Override
	public final StrokeAnalyzer[] getAnalyzers() {
		return analyzers;
	}

	@Override
	public final void paintIcon(Graphics2D g, int x, int y, int w, int h) {
		x = x + 22 - 5;
		g.setColor(Color.red);

		g.fillOval(x, 12, 10, 10);
		g.setColor(Color.black);
		g.drawOval(x, 12, 10, 10);

		if (state == 2) {
			g.setColor(Color.black);
			g.fillOval(x - 11, 15, 4, 4);
			g.fillOval(x + 17, 15, 4, 4);
		}
	}

	@Override
	public final int getType() {
		return 128;
	}

	@Override
	public final void activate(Dispatcher dispatcher, ViewPort viewPort) {
		BoxMeasure box = BoxAnalyzer.boxOf(stroke.getCurve());

		stroke.setCenter(new Point2D2(
				box.getX() + box.getWidth() / 2, box.getY()
						+ box.getHeight() / 2));

		if (state == 1) {
			PGElement in = pointAt(
					viewPort,
					dispatcher,
					box.getX() + box.getWidth() / 2,
					box.getY() + box.getHeight() / 2);

			in.setAnimation(stroke.getAnimation(), dispatcher);

			// d is a quarter of width plus height, plus one. A 20 by 12 box gives 32 / 4 + 1 = 9,
			// which findStep maps to 8.
			int d = (box.getWidth() + box.getHeight()) / 4 + 1;
			in.style.pointSize = findStep(
					d, stepList);
			Application.dispatcher.update(dispatcher);
			dispatcher.undoManager.record((EditAction) null);
		} else if (state == 2) {
			PGPoint fp = firstPoint;
			PGPoint sp = secondPoint;

			// The midpoint comes from a Mid algorithm on the construction's kernel. Its inputs are
			// set, it is computed, then attach, update and finish run in that order before the
			// first result is added.
			Mid m = new Mid();
			m.setKernel(dispatcher.construction.getKernel());

			PointList list =
					new PointList();
			list.add(fp);
			list.add(sp);

			m.setInputs(list);

			PGElement[] el = m
					.compute(dispatcher);

			m.attach();
			m.update();
			m.finish();

			PGElement out = dispatcher.addElement(el[0]);
			// The default point style is copied first, so the pointSize assigned below overrides
			// it.
			out.style.copyFrom(dispatcher.appearance.getPointStyle());
			Application.dispatcher.update(dispatcher);

			out.setAnimation(stroke.getAnimation(), dispatcher);

			int d = (box.getWidth() + box.getHeight()) / 4 + 1;
			out.style.pointSize = findStep(
					d, stepList);
			out.node.invalidate();
			Application.dispatcher.update(dispatcher);

			dispatcher.undoManager.record((EditAction) null);
		}
		dispatcher.construction.clearSelection();
	}

	/**
	 * Snaps against the static default steps, not against an instance's own step list.
	 */
	public static int snapToStep(
			int value) {
		return findStep(value, steps);
	}

	// largest step not above value, or the first step if all are larger
	private static int findStep(
			int value, int[] stepList) {
		// For example, with value 9 over {1, 3, 5, 8, 12, ...}, the loop stops at i = 4 and
		// returns 8. Value 0 stops at i = 0 and returns 1, and value 40 runs past the end and
		// returns 18.
		int i = 0;
		while (i < stepList.length && stepList[i] <= value) {
			i++;
		}

		if (i == 0) {
			return stepList[i];
		} else {
			return stepList[i - 1];
		}
	}
}
