/*
 * Recognizes a stroke made of one polyline segment that runs mostly backward. When applied, it
 * switches the main mode to the entry before the current one in the first cycle that holds it,
 * matched by identity, and wraps from the first entry to the last.
 */
package de.telnetec.strokes.mswanalyzer;

import app.editor.PolyLineAnalyzer;
import app.editor.PolyLineInfo;

import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.strokes.StrokeAnalyzer;

public class MSwPrev extends MSwAction {
	
	private Mode[][] cycles;

	public MSwPrev(Mode[][] cycles) {
		super();
		this.cycles = cycles;
	}

	/**
	 * Returns 100 for exactly one segment whose backward ratio is at least 0.8, otherwise 0.
	 */
	public int score() {
		PolyLineInfo info = PolyLineAnalyzer.analyze(stroke.getPoints());
		if (info.getCount() != 1)
			return 0;
		if (info.getBackwardRatio(0) < 0.8)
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
				if (cycles[i][j] == currentMode) {
					// Index 0 wraps to the last entry, so in a cycle of 4 the mode before index 0
					// is the one at index 3.
					int prev = j-1;
					if (prev < 0)
						prev = cycles[i].length-1;
					prevMode = cycles[i][prev];
					break search;
				}
			}
		}

		// When no cycle holds the current mode, no switch happens.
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
		return 136;
	}
}
