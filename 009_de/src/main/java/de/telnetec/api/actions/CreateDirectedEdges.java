/*
 * Edge-drawing mode that turns picked points into graph vertices and registers each new connecting
 * element as a directed edge, working through the callbacks of MultiAdd. press refreshes the graph
 * before the base class handles the click. When no graph is set, static GraphAlgorithm helpers
 * make vertices and edges directly, and the colour and style hooks do nothing. onOutputElement
 * stores the element that onOutputAdded later reads for edges marked "d".
 */
package de.telnetec.api.actions;

import de.telnetec.api.Construction;
import de.telnetec.api.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.MultiAdd;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.event.MouseEvent;

public class CreateDirectedEdges extends MultiAdd {

	private PGElement output;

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
			graph.styleElement(pgElement);
		}
	}

	protected void onOutputElement(PGElement pgElement) {
		this.output = pgElement;
	}

	protected void onOutputAdded(PGElement pgElement) {
		// The "edge" attribute chooses the case: "d" adds an edge between the two elements of the
		// stored output's algorithm unless one already joins them, "u" adds nothing, and any other
		// value, including none, registers the new element itself as a directed edge.
		String s = pgElement.getUserAttribute("edge");
		if ("d".equals(s)) {
			// add second directed edge only if not yet exists
			PGElement[] points = output.algorithm.getElements();
			if (!GraphAlgorithm.isEdgeBetween(points[0], points[1],
					dispatcher, dispatcher.getGraph())) {
				System.out.println("new " + points[0] + " " + points[1]);
				GraphAlgorithm graph = dispatcher.getGraph();
				if (graph != null) {
					graph.addDirectedEdge(Construction.createEdge(points[0],
							points[1], graph.getEdgeColor(), dispatcher));
					graph.update();
				} else {
					// Without a graph the edge is created in blue, then made directed and given
					// arrow styling by the static helpers.
					PGElement make = Construction.createEdge(points[0],
							points[1], Color.blue, dispatcher);
					GraphAlgorithm.makeDirectedEdge(make, dispatcher, null);
					GraphAlgorithm.styleArrow(make);
				}
			}
		} else if (!"u".equals(s)) {
			GraphAlgorithm graph = dispatcher.getGraph();
			if (graph != null) {
				graph.addDirectedEdge(pgElement);
				graph.update();
			} else {
				GraphAlgorithm.makeDirectedEdge(pgElement, dispatcher, null);
				GraphAlgorithm.styleArrow(pgElement);
			}
		}
	}

	protected PGElement adjustElement(PGElement pgElement, int count) {
		// Both branches return the vertex element produced from the picked point.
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
		return "de.telnetec.api.actions.CreateDirectedEdges";
	}
}
