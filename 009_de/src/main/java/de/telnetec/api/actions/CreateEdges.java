/*
 * Mode for drawing undirected edges: picked points become vertices through adjustElement, and the
 * starting element gets undirected styling. Each finished element is added to the graph as an
 * edge, followed by an update. Without a graph, vertices come from the static helper and edges are
 * only marked undirected.
 */
package de.telnetec.api.actions;

import de.telnetec.api.Construction;
import de.telnetec.api.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.MultiAdd;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public class CreateEdges extends MultiAdd {

	/**
	 * The graph is updated before MultiAdd processes the press.
	 */
	public void press(MouseEvent mouseEvent, Vec coordinates, ViewPort view) {
		Construction graph = dispatcher.getGraph();
		if (graph != null) {
			graph.update();
		}

		super.press(mouseEvent, coordinates, view);
	}

	protected void onPointAdded(PGElement pgElement, int count) {
		GraphAlgorithm graph = dispatcher.getGraph();
		if (graph != null) {
			graph.setVertexColor(pgElement);
		}
	}

	protected void onStartElement(PGElement pgElement, int count) {
		GraphAlgorithm graph = dispatcher.getGraph();
		if (graph != null) {
			graph.styleUndirectedElement(pgElement);
		}
	}

	protected void onOutputAdded(PGElement pgElement) {
		GraphAlgorithm graph = dispatcher.getGraph();
		if (graph != null) {
			graph.addEdge(pgElement);
			graph.update();
		} else {
			GraphAlgorithm.markUndirected(pgElement);
		}
	}

	protected PGElement adjustElement(PGElement pgElement, int count) {
		GraphAlgorithm graph = dispatcher.getGraph();
		if (graph != null) {
			return graph.addVertex(pgElement);
		} else {
			return GraphAlgorithm.makeVertex(pgElement, dispatcher, null);
		}
	}

	public static String[] legalParameters() {
		return null;
	}

	public String getClassName() {
		return "de.telnetec.api.actions.CreateEdges";
	}
}
