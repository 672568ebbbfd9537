/*
 * Mouse mode that deletes every element hit at the release position, then finishes any running
 * graph algorithm and redraws layer 3. Both lists are reused across releases and cleared before
 * each use, so results from an earlier release never carry into the next.
 */
package de.telnetec.api.actions;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.VertexHit;
import de.telnetec.ports.View;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

public class DeleteFromGraph extends Mode {
	private ArrayList<VertexHit> hits = new ArrayList<VertexHit>();
	private ArrayList<PGElement> elements = new ArrayList<PGElement>();

	@Override
	public void mouseReleased(MouseEvent btn, Vec coord, View viewport) {
		hits.clear();
		viewport.pickHitsAt(hits, btn.getX(), btn.getY());
		
		// A release that hits nothing deletes nothing and triggers no redraw.
		if (!hits.isEmpty()) {
			collectElements(hits, elements);
			
			dispatcher.deleteElements(elements);
			
			GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
			if (ga != null)
				ga.finish();
			
			dispatcher.renderLayer(3);
		}
	}
	
	private void collectElements(ArrayList<VertexHit> hits, ArrayList<PGElement> elements) {
		elements.clear();
		for (int i = 0; i < hits.size(); i++) {
			elements.add(this.hits.get(i).element);
		}
	}
}
