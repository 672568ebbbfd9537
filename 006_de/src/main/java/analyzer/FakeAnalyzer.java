/*
 * Pairs a FakeStroke, built with the sides count, with a ThroughAnalyzer as its features. check
 * returns 0, and paint and apply do nothing.
 */
package analyzer;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeFeature;

import java.awt.Graphics2D;

public final class FakeAnalyzer extends AbstractStrokeAnalyzer {

	// TODO: static?
	private int sides = 11;

	public final int check() {
		return 0;
	}

	public final StrokeFeature[] getStrokes() {
		// A new FakeStroke and a new array are created on each call. getName2 appends the count,
		// giving for example FakeAnalyzer11.
		FakeStroke fake = new FakeStroke(this.sides);
		return new StrokeFeature[] { fake, new ThroughAnalyzer() };
	}

	public final String getName2() {
		return "FakeAnalyzer" + this.sides;
	}

	public final void apply(Dispatcher app, ViewPort vp) {

	}

	public final void paint(Graphics2D g, int x, int y, int w, int h) {

	}

	public final int getTypeId() {
		return 131;
	}
}
