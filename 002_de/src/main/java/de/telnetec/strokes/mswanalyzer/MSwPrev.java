/*
 * Mirror of the next-mode gesture: a single, mostly westward stroke scores 100, and doAction moves
 * the current mode one step back within the group that holds it.
 */
package de.telnetec.strokes.mswanalyzer;

import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.distiller.SegmentizerD;
import de.telnetec.strokes.distiller.Segments;

public class MSwPrev extends AbstractMSwAnalyzer
{
	private Mode modes[][];

	public MSwPrev(Mode modes[][]) {
		this.modes = modes;
	}

	public int recalcConfidence() {
		Segments seg = SegmentizerD.getSegments(sequence.lastStroke());
		if (seg.nSegments() != 1) {
			return 0;
		}
		if (seg.westward(0) < 0.8) {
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
					// Steps back with wraparound, so index 0 in a group of 4 becomes 3; the first
					// group holding the current mode, matched by identity, wins.
					int k = j - 1;
					if (k < 0) {
						k = m2.length - 1;
					}
					newMode = m2[k];
					break search;
				}
			}
		}
		// If no group holds the current mode, nothing is set.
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
		return 136;
	}
}
