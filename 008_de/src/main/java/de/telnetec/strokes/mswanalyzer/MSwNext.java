/*
 * Recognizes a stroke made of one polyline segment that runs mostly forward. When applied, it
 * moves the main mode to the entry after the current mode in the first cycle that holds it, and
 * wraps from the last entry back to the first.
 */
package de.telnetec.strokes.mswanalyzer;

import app.editor.PolyLineAnalyzer;
import app.editor.PolyLineInfo;

import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.strokes.StrokeAnalyzer;

public class MSwNext extends MSwAction {

	private Mode[][] cycles;

	public MSwNext(Mode[][] cycles) {
		super();
		this.cycles = cycles;
	}

	/**
	 * Scores 100 only when the polyline has exactly one segment whose forward ratio is at least
	 * 0.8; every other stroke scores 0.
	 */
	public int score() {
		PolyLineInfo info = PolyLineAnalyzer.analyze(stroke.getPoints());
		if (info.getCount() != 1)
			return 0;
		if (info.getForwardRatio(0) < 0.8)
			return 0;
		return 100;
	}

	@Override
	public void apply(Dispatcher c, View v) {

		Object currentMode = c.mainMode.current;

		Mode prevMode = null;
		search:
		for (int i = 0; i < cycles.length; i++) {

			for (int j = 0; j < cycles[i].length; j++) {
				// Modes are matched by identity, not equals, and the first cycle that contains the
				// current mode wins.
				if (cycles[i][j] == currentMode) {
					// The modulo wraps the last entry to the first: in a cycle of 3, index 2 gives
					// index 0.
					prevMode = cycles[i][(j+1) % cycles[i].length];
					break search;
				}
			}
		}

		// A current mode that is found in no cycle leaves the mode unchanged.
		if (prevMode != null) {
			c.mainMode.setMode(prevMode);
		}
	}

	private StrokeAnalyzer[] analyzers = new StrokeAnalyzer[] {
			new PolyLineAnalyzer()
			};
	
	public StrokeAnalyzer[] getAnalyzers() {
		return analyzers;
	}

	public int getType() {
		return 134;
	}
}
