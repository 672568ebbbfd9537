/*
 * Scores the latest stroke 95 when it segments into exactly one piece that strays at most 0.2 from
 * its straight line, and 0 otherwise.
 */
package de.telnetec.strokes.mswanalyzer;

import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.distiller.SegmentizerD;
import de.telnetec.strokes.distiller.Segments;

public class MSwLine extends AbstractMSwAnalyzer
{
	public int recalcConfidence() {
		Segments segments = SegmentizerD.getSegments(sequence.lastStroke());
		if (segments.nSegments() != 1) {
			return 0;
		}
		if (segments.getMaxDistFromLine() > 0.2) {
			return 0;
		}
		return 95;
	}

	private Distiller necc[] = new Distiller[] {
		new SegmentizerD(),
	};
		
	public Distiller[] getNecessaryDistillers() {
		return necc;
	}

	public int getInspectableId() {
		return 133;
	}
}
