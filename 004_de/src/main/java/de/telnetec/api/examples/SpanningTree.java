/*
 * Builds a spanning tree of an undirected graph by depth-first traversal from a random vertex,
 * pausing with nextStep after each edge. Vertex and edge colors are the only traversal state. Gray
 * marks anything not yet seen. A green vertex has been reached, a black edge is a tree edge and a
 * white edge is a non-tree edge. visitNeighbors and visitEdge call each other recursively, so the
 * recursion depth grows with the length of the tree path.
 */
package de.telnetec.api.examples;

import app.export.Logger;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;

import java.awt.Color;
import java.util.Iterator;

public class SpanningTree extends GraphAlgorithm {
	private static final Logger log = Logger.getInstance();
	
  	private Color unvisitedColor = Color.gray;
  	private Color visitedColor = Color.green;

  	private Color currentEdgeColor = Color.blue;
  	private Color treeEdgeColor = Color.black;
  	private Color nonTreeEdgeColor = Color.white;

	@Override
	public final void reset() {
		// Rebuilding and recoloring restores every vertex and edge to gray, which the traversal
		// needs to treat them as unvisited.
		rebuildGraph();
		applyColors(graph);
	}

	@Override
	public final void execute() {
		Vertex startVertex = graph.getRandomVertex();

		startVertex.setColor(visitedColor);

		visitNeighbors(startVertex);
	}
		
	private void visitNeighbors(Vertex v) {
		for (Iterator iter = graph.getEdges(v).iterator(); iter.hasNext();) {
			Edge e = (Edge) iter.next();
			
			// Only gray edges are examined, so an edge reached again from its other end after it
			// was colored is skipped.
			if (e.getColor().equals(unvisitedColor)) {
				// visit e from v
				visitEdge(e, v);
			}
		}
	}	
	
	// an edge leading to an unvisited vertex becomes a tree edge
	private void visitEdge(Edge e, Vertex v) {
		flashEdge(e, currentEdgeColor, 500L);
		
		Vertex x;
		// Takes the endpoint that is not v, regardless of which end the edge was stored from.
		if (e.getStart().equals(v))
			x = e.getEnd(); 
		else
			x = e.getStart(); 

		// A gray endpoint has not been reached yet, so the edge joins the tree; otherwise the edge
		// would close a cycle.
		if (x.getColor().equals(unvisitedColor)) {
			e.setColor(treeEdgeColor);
			x.setColor(visitedColor);
		}
		else {
			e.setColor(nonTreeEdgeColor);
		}
		
		nextStep();
		
		// The traversal continues only through a new tree edge, which gives the depth-first order.
		if (e.getColor().equals(treeEdgeColor))
			visitNeighbors(x);
	}

    @Override
    public final boolean allowsUndirectedEdges() {
        return true;
    }

    @Override
    public final boolean allowsDirectedEdges() {
        return false;
    }

    @Override
    public final int getSpecialVertexMode() {
        return 0;
    }
    
    @Override
    public final Color getVertexColor() {
        return unvisitedColor;
    }
    
    @Override
    public final Color getEdgeColor() {
        return unvisitedColor;
    }
    
    @Override
    public final String getName() {
        return "SpanningTree";
    }
}
