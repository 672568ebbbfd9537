/*
 * Mode that adds single points and registers each as a graph vertex, colouring it when created.
 * With a graph, the vertex is added and the graph updated; without one, GraphAlgorithm.makeVertex
 * marks the point on its own. press updates the graph before SingleAdd handles the click.
 */
package de.telnetec.api.actions;

import de.telnetec.api.Construction;
import de.telnetec.api.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.SingleAdd;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public class CreateVertices extends SingleAdd {

	public void press(MouseEvent mouseEvent, Vec coordinates, ViewPort view) {
		Construction graph = dispatcher.getGraph();
		if (graph != null) {
			graph.update();
		}

		super.press(mouseEvent, coordinates, view);
	}

	protected void onCreated(PointElement pointElement) {
		GraphAlgorithm graph = dispatcher.getGraph();
		if (graph != null) {
			graph.setVertexColor((PGElement) pointElement);
		}
	}

	protected void onElementAdded(PGElement pointElement) {

		GraphAlgorithm graph = dispatcher.getGraph();
		if (graph != null) {
			graph.addVertex(pointElement);
			graph.update();
		} else {
			GraphAlgorithm.makeVertex(pointElement, dispatcher, null);
		}
	}

	public static String[] legalParameters() {
		return null;
	}

}
