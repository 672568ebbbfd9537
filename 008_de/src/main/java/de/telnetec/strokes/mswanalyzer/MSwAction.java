/*
 * Abstract stroke analyzer for actions. Its apply and drawOverlay hooks do nothing here, so
 * subclasses override only the ones they need.
 */
package de.telnetec.strokes.mswanalyzer;

import app.editor.AbstractAnalyzer;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;

import java.awt.Graphics2D;

/**
 * Performs an action.
 */
public abstract class MSwAction extends AbstractAnalyzer {
	public void apply(Dispatcher c, View v) {

	}

	public void drawOverlay(Graphics2D g, int x1, int y1, int x2, int y2) {

	}
}
