/*
 * Mode whose nextColor replaces the dispatcher's selection with the elements of the views under
 * the mouse, then updates the graph and fires a change event. A click that hits nothing leaves the
 * selection unchanged and fires nothing.
 */
package de.telnetec.api.actions;

import de.telnetec.api.Construction;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

public class DeleteFromGraph extends Mode {

	/**
	 * Both lists are reused across clicks and cleared before each fill.
	 */
	private ArrayList hits = new ArrayList();
	private ArrayList selected = new ArrayList();

	public void nextColor(MouseEvent mouseEvent, Vec coordinates, ViewPort view) {
		hits.clear();
		view.findViewsAt(hits, mouseEvent.getX(), mouseEvent.getY());

		if(!hits.isEmpty()) {
			copyIds(hits, selected);
			dispatcher.setSelected(selected);
			Construction graph = dispatcher.getGraph();
			if (graph != null) {
				graph.update();
			}
			Dispatcher.EVENTS.onChanged(dispatcher);
		}
	}

	private void copyIds(ArrayList source, ArrayList target) {
		target.clear();
		for (int i = 0; i < source.size(); i++) {
			target.add(((ElementPort3) hits.get(i)).element);
		}
	}
}
