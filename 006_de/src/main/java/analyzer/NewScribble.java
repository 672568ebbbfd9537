/*
 * Recognizes a scribble whose bounding box is well filled in both directions, and answers it by
 * reloading the dispatcher and resetting its primary mode. getScore takes the box ratios from
 * BoxAnalyzer and the count of traversed elements from ThroughAnalyzer; both are listed as
 * prerequisites. Its three thresholds can be edited through the inspector.
 */
package analyzer;

import de.telnetec.Application;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleProperty;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.modes.ModeBase;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeAnalyzer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

public final class NewScribble extends AbstractStrokeAnalyzer {

	private double highRatio = 0.70;

	private double lowRatio = 0.60;

	private int sizeLimit = 2000;

	private final static Property highRatioInput = new DoubleProperty(
			10, 58, 0, 214,
			0.3d, 0.95d);

	private final static Property lowRatioInput = new DoubleProperty(
			10, 58, 1, 215,
			0.3d, 0.95d);

	private final static Property sizeInput = new IntRange(
			10, 58, 2, 216,
			500, 5000);

	private static Vector options2 = new Vector();


	static {
		options2.add(highRatioInput);
		options2.add(lowRatioInput);
		options2.add(sizeInput);
	}

	@Override
	public final Vector<Property> getOptions() {
		return options2;
	}

	@Override
	public final Object getInspectorValue(
			Property property, GeometryContext gc) throws PropertyException {

		// IDs 214 to 216 map to the three fields, and any other ID is passed to the base class;
		// the setter mirrors this mapping.
		switch (property.getId()) {
		case 214:
			return highRatio;

		case 215:
			return lowRatio;

		case 216:
			return sizeLimit;
		}

		return super.getInspectorValue(property, gc);
	}

	@Override
	public final void setInspectorValue(
			Property property,
			AttributeValue value) throws PropertyException {

		switch (property.getId()) {
		case 214:
			highRatio = value.doubleValue();
			return;

		case 215:
			lowRatio = value.doubleValue();
			return;

		case 216:
			sizeLimit = value.intValue();
			return;
		}

		super.setInspectorValue(property, value);
	}

	@Override
	public final int getScore() {
		BoxMeasure m = BoxAnalyzer
				.boxOf(stroke.getCurve());

		double major = m.getMajorRatio();
		double minor = m.getMinorRatio();

		// Passes when one ratio exceeds highRatio and the other exceeds lowRatio, in either order.
		// With the defaults of 0.70 and 0.60, ratios 0.65 and 0.75 pass, while 0.65 and 0.65 fail.
		if (!(major > highRatio && minor > lowRatio)
				&& !(major > lowRatio && minor > highRatio))
			return 0;

		// For example, a stroke lasting 1500 (under the limit of 2000) that traverses 3 elements
		// scores 70 + 30 + 3 * 2 = 106.
		int score = 70;

		// short scribbles get a bonus
		if (stroke.getCurve().getDuration() < sizeLimit)
			score += 30;

		score += ThroughAnalyzer.getTraversed(
				stroke.getCurve()).size() * 2;

		return score;
	}

	private StrokeAnalyzer[] analyzers = {
			new BoxAnalyzer(),
			new ThroughAnalyzer() };

	@Override
	public final StrokeAnalyzer[] getAnalyzers() {
		return analyzers;
	}

	@Override
	public final void paintIcon(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.black);
		g.drawString(Messages.getString("scribble.new"), x + 2,
				22);
	}

	@Override
	public final int getType() {
		return 147;
	}

	@Override
	public final void activate(Dispatcher dispatcher, ViewPort viewPort) {
		// The primary mode object is captured before reload, then reset and installed again as the
		// primary mode, so the same instance is in place afterwards.
		ModeBase svm = (ModeBase) dispatcher.primaryMode.mode;
		dispatcher.reload();
		svm.reset();
		dispatcher.primaryMode
				.setMode(svm);
		Application.dispatcher.update(dispatcher);
	}
}
