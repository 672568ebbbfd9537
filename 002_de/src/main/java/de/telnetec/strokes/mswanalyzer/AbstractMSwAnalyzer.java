/*
 * Supplies empty drawIcon and doAction bodies, so recognizers that draw no icon and take no action
 * may leave them out.
 */
package de.telnetec.strokes.mswanalyzer;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.analyzer.AbstractAnalyzer;

import java.awt.Graphics2D;

public abstract class AbstractMSwAnalyzer extends AbstractAnalyzer
{
	public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
	}

	public void doAction(Dispatcher controller, ViewPort port) {
	}
}
