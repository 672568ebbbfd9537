/*
 * Recognizes a closed loop in the latest stroke as a circle: it scores 100 only if the rotation
 * never reverses, the ends meet and the radius stays nearly constant, and 0 otherwise.
 */
package de.telnetec.strokes.mswanalyzer;

import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.distiller.CenterDistanceD;
import de.telnetec.strokes.distiller.RotDirD;

import org.apache.log4j.Logger;

public class MSwCircle extends AbstractMSwAnalyzer
{
	private static final Logger cat = Logger.getLogger("de.telnetec.strokes.mswanalyzer.MSwCircle");
	private static final int MAX_DIST = 25;
	private static final int MAX_DIFF = 60;

	public int recalcConfidence() {
		Stroke stroke = sequence.lastStroke();

		RotDirD.Data rot = RotDirD.getData(stroke);
		if (!rot.monotone()) {
			return 0;
		}

		// The squared gap is compared with 625, which is 25 squared, so a gap of 20 passes and a
		// gap of 30 fails.
		double distsq = stroke.lastPt().distSquared(stroke.firstPt());
		if (distsq > MAX_DIST * MAX_DIST) {
			if (cat.isDebugEnabled()) cat.debug("distance first - last too large: " + Math.sqrt(distsq));
			return 0;
		}

		CenterDistanceD.Center center = CenterDistanceD.getCenter(stroke);
		// Spread of the distances from the centre: a max squared of 2500 and a min squared of 400
		// give 50 - 20 = 30, which is within 60.
		double radDiff = Math.sqrt(center.maxDistSquared) - Math.sqrt(center.minDistSquared);
		if (radDiff > MAX_DIFF) {
			if (cat.isDebugEnabled()) cat.debug("radii differ too much: " + radDiff);
			return 0;
		}

		if (cat.isDebugEnabled()) cat.debug("Circle recognized.");

		return 100;
	}

	private Distiller necc[] = new Distiller[] {
		new CenterDistanceD(),
		new RotDirD(),
	};
		
	public Distiller[] getNecessaryDistillers() {
		return necc;
	}

	public int getInspectableId() {
		return 132;
	}
}
