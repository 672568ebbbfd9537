/*
 * Treats a single, mostly eastward stroke as a gesture to step to the next mode; doAction finds
 * the current mode among the configured groups and advances within that group.
 */
package de.telnetec.strokes.mswanalyzer;

import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.distiller.SegmentizerD;
import de.telnetec.strokes.distiller.Segments;

public class MSwNext extends AbstractMSwAnalyzer
{
	private Mode modes[][];

	public MSwNext(Mode modes[][]) {
		this.modes = modes;
	}

	public int recalcConfidence() {
		Segments seg = SegmentizerD.getSegments(sequence.lastStroke());
		if (seg.nSegments() != 1) {
			return 0;
		}
		if (seg.eastward(0) < 0.8) {
			return 0;
		}
		return 100;
	}

	public void doAction(Dispatcher controller, ViewPort port) {
		Mode newMode = null;
		Object cur = controller.mode.value;
	search:
		for (int i = 0; i < modes.length; i++) {
			Mode m2[] = modes[i];
			for (int j = 0; j < m2.length; j++) {
				Mode m = m2[j];
				if (m == cur) {
					// Wraps within the group, so in a group of 3, index 2 moves to (2 + 1) % 3 =
					// 0; matching is by identity, and the first group holding the mode wins.
					newMode = m2[(j + 1) % m2.length];
					break search;
				}
			}
		}
		// If no group holds the current mode, the mode stays unchanged.
		if (newMode != null) {
			controller.mode.setValue(newMode);
		}
	}

	private Distiller necc[] = new Distiller[] {
		new SegmentizerD(),
	};
		
	public Distiller[] getNecessaryDistillers() {
		return necc;
	}

	public int getInspectableId() {
		return 134;
	}
}
