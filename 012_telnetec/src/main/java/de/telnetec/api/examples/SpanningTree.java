/*
 * Grows a spanning tree by recursive depth-first search from a random node and animates each
 * candidate edge. An edge still in unvisitedColor is examined once. If its far node is still
 * unvisited, the edge gets cycleColor and the node gets treeColor; otherwise the edge gets
 * rejectedColor. The search relies on nodes and edges starting in unvisitedColor, which
 * getNodeColor and getEdgeColor return.
 */
package de.telnetec.api.examples;

import core.Log;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Node;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

public class SpanningTree extends GraphAlgorithm {

	private static final Log logger = Log.forName("de.telnetec.api.examples.SpanningTree");
	
	private Color unvisitedColor = Color.gray;
	private Color treeColor = Color.green;
	private Color candidateColor = Color.blue;
	private Color cycleColor = Color.black;
	private Color rejectedColor = Color.white;
	
	@Override
	public void reset() {
		logger.debug("init");
		prepare();
		resetColors(graph);
	}
	
	@Override
	public void execute() {
		Node v = graph.getRandomNode();
		logger.debug("startvertex: " + v);
		v.setColor(treeColor);
		visitNeighbors(v);
	}
	
	private void visitNeighbors(Node v) {
		logger.debug("visitNeighbors of " + v);
		Vector spanningCandidates = graph.getIncidentEdges(v);
		for(Iterator it = spanningCandidates.iterator(); it.hasNext(); ) {
			Edge nextStep = (Edge)it.next();
			logger.debug("nextStep: " + nextStep);
			// The color is checked at each step, so edges recolored deeper in the recursion are
			// skipped. Each visit recolors its edge, so every edge is examined at most once.
			if(nextStep.getColor().equals(unvisitedColor)) {
				visitEdge(v,nextStep);
			}
		}
	}
	
	private void visitEdge(Node predecessor, Edge ed) {
		logger.debug("visit " + ed +  "from " + predecessor);
		highlightEdge(ed, candidateColor, 500);
		
		Node nextBestVertex;
		if(ed.getFrom().equals(predecessor))
			nextBestVertex = ed.getTo();
		else 
			nextBestVertex = ed.getFrom();
		
		if(nextBestVertex.getColor().equals(unvisitedColor)) {
			ed.setColor(cycleColor);
			nextBestVertex.setColor(treeColor);
		} else {
			ed.setColor(rejectedColor);
		}
		pause();
		// The recursion goes on from the far node even after a rejection, but only that node's
		// edges still in unvisitedColor are followed.
		visitNeighbors(nextBestVertex);
	}
	
	
	@Override
	public boolean isUndirected() {
		return true;
	}
	
	@Override
	public boolean isDirected() {
		return false;
	}

	@Override
	public int getSelectionCount() {
		return 0;
	}
	
	@Override
	public Color getNodeColor() {
		return unvisitedColor;
	}

	@Override
	public Color getEdgeColor() {
		return unvisitedColor;
	}
	
	@Override
	public String getAlgorithmName() {
		return "SpanningTree";
	}
}
