package de.telnetec.api.examples;

import de.telnetec.api.Edge;
import de.telnetec.api.Graph;
import de.telnetec.api.GraphAlgorithm;
import de.telnetec.api.ItemList;
import de.telnetec.api.Vertex;

import java.awt.Color;

import org.apache.log4j.Logger;

/**
 * Colours mark state: gray means unvisited, treeColor marks tree vertices, backtrackColor marks
 * tree edges and visitedColor marks skipped edges.
 */
public class SpanningTree extends GraphAlgorithm {

	private static final Logger logger = Logger.getLogger("de.telnetec.api.examples.SpanningTree");

	private Graph graph3;

	private Color unvisitedColor = Color.gray;

	private Color treeColor = Color.green;

	private Color currentColor = Color.blue;

	private Color backtrackColor = Color.black;

	private Color visitedColor = Color.white;

	public void prepareRun() {
		logger.debug("init");
		graph3 = createGraph();
		updateColors(graph3);
	}

	public void execute() {
		// Requires prepareRun to have set graph3.
		Vertex start = graph3.randomVertex();
		logger.debug("startvertex: " + start);
		start.setColor(treeColor);
		visitNeighbors(start);
	}

	private void visitNeighbors(Vertex v) {
		logger.debug("visitNeighbors of " + v);
		ItemList edges = graph3.edgesOf(v);
		for (int i = 0; i < edges.size(); i++) {
			Edge vertexEdge = edges.get(i);
			logger.debug("nextStep: " + vertexEdge);
			// Relies on edges starting in unvisitedColor, which getEdgeColor returns.
			if (vertexEdge.getColor().equals(unvisitedColor)) {
				visitEdge(v, vertexEdge);
			}
		}
	}

	private void visitEdge(Vertex currentVertex, Edge nextEdge) {
		logger.debug("visit " + nextEdge + "from " + currentVertex);
		// highlight nextStep by edge color and wait a while
		highlightEdge(nextEdge, currentColor, 500L);
		Vertex nextVertex;
		// Takes the far end whichever way the edge is stored.
		if (nextEdge.getFrom().equals(currentVertex)) {
			nextVertex = nextEdge.getTo();
		} else {
			nextVertex = nextEdge.getFrom();
		}

		// should the edge be entered? (pick up first unvisited edges only)
		// else the edge can be part of a cycle, color as visited and ignore
		// it
		if (nextVertex.getColor().equals(unvisitedColor)) {
			nextEdge.setColor(backtrackColor);
			nextVertex.setColor(treeColor);
		} else {
			nextEdge.setColor(visitedColor);
		}

		// visualize branching step
		repaintIfEnabled();
		// continue with the edges of the next vertex
		visitNeighbors(nextVertex);
	}

	public boolean hasEdges() {
		return true;
	}

	public boolean hasDirectedEdges() {
		return false;
	}

	public int getMarkMode() {
		return 0;
	}

	public Color getDefaultColor() {
		return unvisitedColor;
	}

	public Color getEdgeColor() {
		return unvisitedColor;
	}

	public String getName() {
		return "SpanningTree";
	}
}
