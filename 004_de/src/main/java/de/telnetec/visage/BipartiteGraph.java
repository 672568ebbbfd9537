/*
 * Checks whether an undirected graph can be two-coloured, using a breadth-first search that
 * records red or black in the "bipartiteness" attribute and in the display colour. runAlgorithm
 * goes over every vertex but starts a search only at those still "unknown". It stops at the first
 * conflict and calls the onBipartite hook only when every component passed. reset must run first,
 * because it sets the "matching", "visited" and "bipartiteness" attributes to the starting values
 * that the search and subclasses read.
 */
package de.telnetec.visage;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Vertex;

import java.util.Iterator;
import java.util.LinkedList;

/** This is a GraphAlgorithm implementation. */
public class BipartiteGraph extends de.telnetec.api.visage.GraphAlgorithm {
    public BipartiteGraph() {
	}
	@Override
	public final java.awt.Color getEdgeColor() {
		return java.awt.Color.gray;
	}
	@Override
	public final java.awt.Color getVertexColor() {
		return java.awt.Color.black;
	}
	@Override
	public final java.lang.String getName() {
		return "BipartiteMatching";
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
	public final boolean allowsUndirectedEdges() {
		return true;
	}

	@Override
	protected final void runAlgorithm() {
		boolean allBipartite = true;
		
		Iterator nodeIterator = graph.vertices().iterator();
		while (nodeIterator.hasNext()) {
			Vertex vertex = (Vertex)nodeIterator.next();
			
			// Checking stops at the first failure, so no search restarts in a half-coloured
			// component.
			allBipartite = allBipartite && isBipartite(vertex);
		}
		
		if (allBipartite == false) return;
		
		//reset the visited attribute
		Iterator edgeIterator = graph.edges().iterator();
		while (edgeIterator.hasNext()) {
			Edge currentEdge = (Edge)edgeIterator.next();
			
			currentEdge.setAttribute("visited", "nv");
		}
		onBipartite();
	}
	
	protected void onBipartite() {
	   
	}
	
	// two-colours the component of startVertex breadth-first; false if an edge joins two vertices of one colour
	private boolean isBipartite(Vertex startVertex) {
		boolean result = true;
		
		// An already coloured vertex belongs to a component searched earlier and is skipped, so
		// each component is searched once.
		if (startVertex.getAttribute("bipartiteness").equals("unknown")) {
			flashVertex(startVertex, java.awt.Color.red, 100);
			startVertex.setAttribute("bipartiteness", "red");
			startVertex.setColor(java.awt.Color.red);
			
			LinkedList queue = new LinkedList();
			
			queue.addLast(startVertex);
			
			while (queue.isEmpty() == false) {
				Vertex currentVertex = (Vertex)queue.removeFirst();
				String color = currentVertex.getAttribute("bipartiteness");
				
				Iterator edgeIterator = graph.edgesOf(currentVertex).iterator();
				while (edgeIterator.hasNext()) {
					Edge currentEdge = (Edge)edgeIterator.next();
					
					if (currentEdge.getAttribute("visited").equals("v") == false) {
						Vertex opposite = currentEdge.opposite(currentVertex);						
						String oppositeColor = opposite.getAttribute("bipartiteness");
						
						// Example: a triangle A-B-C searched from A gives B and C black, and the
						// edge B-C then joins two black vertices, so the check ends with false.
						if (oppositeColor.equals(color)) {
							currentEdge.flash(java.awt.Color.red, 1000);
							currentEdge.setColor(java.awt.Color.red);
							return false;
						} else if (oppositeColor.equals("unknown")) {
							if (color.equals("red")) {
								// The attribute value is "black" while the drawn colour is white.
								opposite.setAttribute("bipartiteness", "black");
								opposite.setColor(java.awt.Color.white);
							} else {
								opposite.setAttribute("bipartiteness", "red");
								opposite.setColor(java.awt.Color.red);
							}
							
							queue.addLast(opposite);
						}
						
					}
				}
			}
		}
		
		return result;
	}

	@Override
	protected void reset() {
	   Iterator edgeIterator = graph.edges().iterator();
	   while (edgeIterator.hasNext()) {
		   Edge edge = (Edge)edgeIterator.next();
		   
		   edge.setColor(java.awt.Color.gray);
		   edge.setLineWidth(1);
		   edge.setAttribute("matching", "no");
		   edge.setAttribute("visited", "nv");
	   }
	   Iterator vertexIterator = graph.vertices().iterator();
	   while (vertexIterator.hasNext()) {
		   Vertex vertex = (Vertex)vertexIterator.next();
		   
		   vertex.setColor(java.awt.Color.black);
		   vertex.setLineWidth(5);
		   vertex.setAttribute("bipartiteness", "unknown");
	   }
	}
	
	/**
	 * Black vertices count as sources in the matching subclass, and every other coloured vertex
	 * goes to its sinks.
	 */
	protected static boolean isSource(Vertex vertex) {
		return vertex.getAttribute("bipartiteness").equals("black");
	}
}
