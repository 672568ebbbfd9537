/*
 * Offers redo as a stroke gesture. The score is the SelectionCollector's redo score, isEnabled
 * follows the undo manager's canRedo, and activating performs one redo.
 */
package analyzer;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Graphics2D;

public final class Redo extends HistoryAnalyzer {

	@Override
	final double measure(SelectionCollector sc) {
		return sc.getRedoScore();
	}

	@Override
	public final void paintIcon(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.black);
		g.drawString("redo", x + 2, 22);
	}

	@Override
	public final int getType() {
		return 146;
	}

	@Override
	public final void activate(Dispatcher dispatcher, ViewPort viewPort) {
		dispatcher.undoManager.redo();
	}

	@Override
	protected final boolean isEnabled() {
		return dispatcher.undoManager.canRedo();
	}
}
