/*
 * Treats a short, nearly stationary stroke as a tap that toggles selection of what lies under it.
 * A second tap on the same single element within doubleClickTime becomes a click passed to a fresh
 * AddText mode. setStroke arms the analyzer, getScore disarms it once the stroke runs too long or
 * moves too far, and activate takes the tap location from TapAnalyzer. lastElement and lastTime
 * carry state from one tap to the next.
 */
package analyzer;

import de.telnetec.Application;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.math.Vec;
import de.telnetec.modes.AddText;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementView;
import de.telnetec.ports.HotList;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokeAnalyzer;
import de.telnetec.strokes.StrokeCurve;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

public final class Select extends AbstractStrokeAnalyzer {

	private static final Logger LOG = Logger
			.getLogger("de.telnetec.strokes.analyzer.SelectA");

	public int maxDuration = 250;

	public int maxDistance = 10;

	public int doubleClickTime = 1000;

	private ElementView lastElement = null;

	private long lastTime;

	/**
	 * Cleared by getScore once a limit is exceeded and set again only by setStroke. A stroke that
	 * drifts away and comes back therefore still scores 0.
	 */
	private boolean armed;

	private final static Property durationInput = new IntRange(
			10, 56, 1, 148,
			100, 1000);

	private final static Property distanceInput = new IntRange(
			10, 56, 2, 149,
			2, 25);

	private final static Property delayInput = new IntRange(
			10, 56, 3, 150,
			250, 2000);

	private static Vector options5;

	@Override
	public final Vector<Property> getOptions() {
		return options5;
	}

	@Override
	public final Object getInspectorValue(
			Property property, GeometryContext gc) throws PropertyException {

		switch (property.getId()) {
		case 148:
			return maxDuration;

		case 149:
			return maxDistance;

		case 150:
			return doubleClickTime;
		}

		return super.getInspectorValue(property, gc);
	}

	@Override
	public final void setInspectorValue(
			Property property,
			AttributeValue value) throws PropertyException {

		switch (property.getId()) {
		case 148:
			maxDuration = value.intValue();
			return;

		case 149:
			maxDistance = value.intValue();
			return;

		case 150:
			doubleClickTime = value.intValue();
			return;
		}

		super.setInspectorValue(property, value);
	}

	@Override
	public final void setStroke(Stroke strokeCurve) {
		super.setStroke(strokeCurve);
		armed = true;
	}

	@Override
	public final int getScore() {
		if (!armed) {
			return 0;
		}

		StrokeCurve strokeCurve = stroke.getCurve();
		if (strokeCurve.getDuration() > maxDuration) {
			armed = false;
			return 0;
		}

		// For example, with maxDistance 10, an end point 6 and 8 away gives 36 + 64 = 100, which
		// is not above 100 and passes.
		double distanceSq = strokeCurve.last().distanceSq(strokeCurve.first());
		if (distanceSq > maxDistance * maxDistance) {
			armed = false;
			return 0;
		}

		return 200;
	}

	@Override
	public final void paintIcon(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.black);
		g.fillOval(x + 22 - 1, 16, 2, 2);
	}

	private Vec position = new Vec(0.0, 0.0, 0.0);

	private static final StrokeAnalyzer[] analyzers;

	static {
		// Starts from the base options, then adds the three tap settings with IDs 148 to 150.
		options5 = new Vector();
		options5.addAll(AbstractStrokeAnalyzer.options);
		options5.add(durationInput);
		options5.add(distanceInput);
		options5.add(delayInput);
		analyzers = new StrokeAnalyzer[] { new TapAnalyzer() };
	}

	@Override
	public final void activate(Dispatcher dispatcher, ViewPort viewPort) {
		TapPoint tap = TapAnalyzer.tapOf(stroke.getCurve());

		// a second tap on the last selected element soon enough counts as a double click
		if (this.lastElement != null) {
			boolean lastHot = this.lastElement.contains(tap.x, tap.y);
			long currentTimeMillis = System.currentTimeMillis();
			// lastTime is set only at the end of activate. The double-click branch returns before
			// that, so lastTime still holds the earlier tap's time.
			boolean timeOk = currentTimeMillis - lastTime < doubleClickTime;
			if (LOG.isDebugEnabled())
				LOG.debug("lastHot = " + lastHot + "; timeOk = " + timeOk
						+ "; time = " + currentTimeMillis + "; lastTime = "
						+ lastTime);
			if (lastHot && timeOk) {
				viewPort.viewToWorld(tap.x, tap.y, position);
				clickText(dispatcher, viewPort, tap.x, tap.y, position);
				return;
			}
		}

		HotList hotList = dispatcher.hotList;
		viewPort.collectHot(hotList, tap.x, tap.y);
		if (LOG.isDebugEnabled())
			LOG.debug("hotlist.size() = " + hotList.size());

		// An element's own action ends handling here. An empty hit clears the selection and
		// lastElement. A single hit toggles it and remembers its view for the double-click test.
		// Several hits are toggled together and leave lastElement unchanged.
		if (hotList.actionPerformed()) {
			LOG.debug("performed action by PortElement, so that's it...");
		} else if (hotList.isEmpty()) {
			LOG.debug("resetting selection, lastElem");
			this.lastElement = null;
			dispatcher.construction.clearSelection();
		} else if (hotList.size() == 1) {
			this.lastElement = viewPort.viewOf(hotList.elementAt(0));
			if (LOG.isDebugEnabled())
				LOG.debug("lastElem set to " + this.lastElement.element);
			dispatcher.construction.toggleSelection(hotList);
		} else {
			LOG.debug("toggleSelect()");
			dispatcher.construction.toggleSelection(hotList);
		}
		Application.dispatcher.update(dispatcher);
		lastTime = System.currentTimeMillis();
	}

	public static void clickText(Dispatcher dispatcher, ViewPort viewPort,
			int x, int y, Vec position) {
		LOG.debug("sending click to AddText");
		// A new AddText mode from the factory is reset, switched to quiet, and given the click.
		// Its earlier quiet flag is restored afterwards.
		AddText text = (AddText) dispatcher.modeFactory.create("modes.AddText()", null);
		boolean wasQuiet = text.isQuiet();
		text.setQuiet(true);
		text.reset();
		text.handleClick(new MouseEvent(viewPort, 0, System.currentTimeMillis(),
				0, x, y, 1, false), position, viewPort);
		LOG.debug("sent click, am back");
		text.setQuiet(wasQuiet);
		dispatcher.construction.clearSelection();
	}

	@Override
	public final StrokeAnalyzer[] getAnalyzers() {
		return analyzers;
	}

	public final long getLastTime() {
		return lastTime;
	}

	@Override
	public final String getName() {
		return "SelectA";
	}

	@Override
	public final int getType() {
		return 125;
	}
}
