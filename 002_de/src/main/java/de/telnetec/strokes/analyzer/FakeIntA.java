/*
 * Placeholder analyzer that never fires: confidence is always 0, and its stroke updates, action
 * and icon do nothing. It only requests an IntegratedD built with integrateOver plus
 * TraversedObjsD, and reports a name carrying that value, e.g. FakeAnalyzer11.
 */
package de.telnetec.strokes.analyzer;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;
import de.telnetec.strokes.distiller.IntegratedD;
import de.telnetec.strokes.distiller.TraversedObjsD;

import java.awt.Graphics2D;

public class FakeIntA extends AbstractAnalyzer {
	private int integrateOver = 11;

	public void update(StrokePt s) { }

	public void newStroke(Stroke latest) {}

	public int recalcConfidence() {
		return 0;
	}
	public Distiller[] getNecessaryDistillers() {
		// Builds a fresh array with fresh distillers on every call.
		return new Distiller[] {
			new IntegratedD(integrateOver),
			new TraversedObjsD(),
		};
	}

	public String getName() {
		return "FakeAnalyzer"+integrateOver;
	}

	public void doAction(Dispatcher controller, ViewPort viewport) {	}
	public void drawIcon(Graphics2D g, int x, int y, int w, int h) {}
	public int getInspectableId() {
		return 131;
	}
}
