/*
 * Scores the latest stroke 80 when segmentation yields no segments and 0 otherwise; its distiller
 * array is static, so all instances share it.
 */
package de.telnetec.strokes.mswanalyzer;

import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.distiller.SegmentizerD;
import de.telnetec.strokes.distiller.Segments;

public class MSwPoint extends AbstractMSwAnalyzer
{
	public int recalcConfidence() {
		Segments seg = SegmentizerD.getSegments(sequence.lastStroke());
		if (seg.nSegments() != 0) {
			return 0;
		}
		return 80;
	}

	private static final Distiller necc[] = new Distiller[] {
		new SegmentizerD(),
	};
		
	public Distiller[] getNecessaryDistillers() {
		return necc;
	}

	public int getInspectableId() {
		return 135;
	}
}
