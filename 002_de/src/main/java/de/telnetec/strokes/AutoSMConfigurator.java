/*
 * Enables the analyzers and hinters that the mode marks as on by default, with no stored
 * preferences; its other callbacks do nothing.
 */
package de.telnetec.strokes;

import java.util.Vector;

public class AutoSMConfigurator implements ScribbleModeConfigurator {

	public void configure(ScribbleMode mode) {
		boolean[] onoff = mode.getAnalyzersDefaultOn();
		Vector set = new Vector();
		Analyzer[] allAnalyzers = mode.getAllAnalyzers();
		// Each flag belongs to the analyzer at the same index, so the flags array must not be
		// longer than the analyzer array.
		for (int i = 0; i < onoff.length; i++)
			if (onoff[i])
				set.add(allAnalyzers[i]);
		onoff = mode.getHintersDefaultOn();
		int num = 0;
		for (int i = 0; i < onoff.length; i++) {
			if (onoff[i])
				num++;
		}
		// The enabled hinters are counted first so the array can be sized exactly, then filled in
		// order.
		ScribbleHinter[] hints = new ScribbleHinter[num];
		num = 0;
		ScribbleHinter[] allHints = mode.getAllHinters();
		for (int i = 0; i < onoff.length; i++) {
			if (onoff[i])
				hints[num++] = allHints[i];
		}
		mode.setAnalyzers(set);
		mode.setHinters(hints);
	}

	public void analyzersChanged(Vector old, Vector nw) {
		// nothing
	}

	public void modeActivated() {
		// nothing
	}

	public void modeDeactivated() {
		// nothing
	}
}
