/*
 * Mode that makes the clicked point the graph's start vertex when exactly one point lies under the
 * mouse, then fires a change event; the graph is updated after every click, hit or not.
 */
package de.telnetec.api.actions;

import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public class MarkStartVertex extends Mode {

	public void nextColor(MouseEvent mouseEvent, Vec coordinates, ViewPort view) {
		view.findViewsAt(dispatcher.hitList, mouseEvent.getX(), mouseEvent.getY());
		if(dispatcher.hitList.pointCount() == 1) {
			PointElement pointElement = dispatcher.hitList.getPoint(0);
			dispatcher.getGraph().setStart(pointElement);
			Dispatcher.EVENTS.onChanged(view);
		}
		
		dispatcher.getGraph().update();
	}
}
