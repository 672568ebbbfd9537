/*
 * Finishes a transformation shape from the point pairs that the quad mode base collects. The pairs
 * are interleaved into one list. When exactly one pair exists and the geometry allows midpoints,
 * one of two midpoint candidates is added as an extra input. A TrProjection is then built from the
 * list, its first output is added to the graph and selected, and the pending pairs are cleared for
 * the next shape.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.TrProjection;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.NoMidpointGeometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

public class MidpointProjectAdd extends AbstractQuadMode {

	protected void finishShape() {
		tmpPoint.clear();
		// Interleaves the pairs, so two pairs give first0, second0, first1, second1; secondPoints
		// must hold at least as many points as firstPoints.
		for(int i=0;i<firstPoints.size();i++){
			tmpPoint.addPoint((PointElement)firstPoints.elementAt(i));
			tmpPoint.addPoint((PointElement)secondPoints.elementAt(i));
		}

		//projection
		ElementList seg = tmpPoint;
		
		// seg is the same list as tmpPoint, so a midpoint chosen here is appended right after the
		// single pair.
		if (!(dispatcher.kernel.getCurrentTemplate() instanceof NoMidpointGeometry) && firstPoints.size() == 1) {
			Mid mid = new Mid();
			PGElement midp = dispatcher.addAlgorithm(mid, tmpPoint.countPoints(), 0, false);
			PGElement midp1 = dispatcher.addPointOn(midp, 1, false);
			Vec v = ((PointElement)midp).coordinates;
			Vec v1 = ((PointElement)midp1).coordinates;
			// Both candidates are projected relative to the first point, and the one with the
			// smaller result is used; in hyperbolic geometry a finite result wins over an infinite
			// one first.
			dispatcher.kernel.getCurrentTemplate().project(v, tmpPoint.getPoint(0).coordinates, complexA);
			dispatcher.kernel.getCurrentTemplate().project(v1, tmpPoint.getPoint(0).coordinates, complexB);
			if (dispatcher.kernel.getCurrentTemplate() instanceof Hyperbolic) {
				if (complexA.isInfinite() && !complexB.isInfinite())
					seg.add(midp);
				else if (complexB.isInfinite() && !complexA.isInfinite())
					seg.add(midp1);
				// otherwise take the closer one
				else if (complexA.magnitude() < complexB.magnitude())
					seg.add(midp);
				else
					seg.add(midp1);
			} else {
				if (complexA.magnitude() < complexB.magnitude())
					seg.add(midp);
				else
					seg.add(midp1);
			}
		}
		TrProjection proj = new TrProjection();
		proj.setTemplate(dispatcher.kernel.getCurrentTemplate());
		// If the count check fails, nothing is cleared and the collected pairs stay pending.
		if (proj.checkPointCount(seg)) {
			proj.buildElements(seg);
			PGElement[] out = proj.createOutput();
			// With a point count of zero, the output is never added to the graph.
			if (proj.pointCount == 0) {
				tmpPoint.clear();
			} else {
				proj.updateResult();
				proj.updateFrame();
				proj.getClassName();
				proj.setTemplate(dispatcher.kernel.getCurrentTemplate());
				PGElement set = dispatcher.addToGraph(out[0]);
				dispatcher.kernel.select(set);
			}
			// Emptying both pair lists and leaving pendingNodes lets the next click start a fresh
			// shape.
			dispatcher.undoLog.record((UndoOperation) null);
			firstPoints.removeAllElements();
			secondPoints.removeAllElements();
			tmpPoint.clear();
			pendingNodes.remove(this);
			Dispatcher.globalUpdater.update(dispatcher);
		}
	}
}
