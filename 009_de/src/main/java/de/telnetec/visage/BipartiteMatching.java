/*
 * Finds a maximum matching in a graph already shown to be bipartite. It repeatedly searches for
 * augmenting paths from free black vertices and flips the edge states along each path found.
 * Vertex and edge attributes hold all search state: "saturated" per vertex, "matching" per edge,
 * and "path" chaining the vertices of the path being built. dumpGraph drives the search,
 * findAlternatingPath builds a path, and colorPath and flipPath walk it. createControls must run
 * before resetAttributes, which clears the stack it creates.
 */
package de.telnetec.visage;

import de.telnetec.api.Edge;
import de.telnetec.api.NodeIterator;
import de.telnetec.api.Vertex;
import de.telnetec.api.VertexStack;
import de.telnetec.controls.Positioned;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class BipartiteMatching extends BipartiteGraph {
    
    /**
     * Free vertices not on the black side that no path has reached yet; findAlternatingPath
     * removes each one it ends at.
     */
    private ArrayList sinks;
    private ArrayList sources;

    private VertexStack stack;
    /**
     * Vertices entered in one search; renewed for each start vertex so that each search passes
     * through any vertex at most once.
     */
    private HashSet visited = new HashSet();
    private boolean useInitialMatching = false;

    protected Positioned[] createControls() {
	if(stack == null) {
	    stack = new VertexStack();
	}
	return new Positioned[] {stack};
    }
    


    protected void dumpGraph() { 
	repaintIfEnabled();
	// mark all vertices unsaturated
	Vertex vertex;
	NodeIterator iter = graph.getNodes();
	while(iter.hasNext()) {
	    vertex = (Vertex) iter.next();
	    // Every vertex needs a "saturated" value before isUnsaturated is called, since it compares
	    // the attribute with equals.
	    vertex.setUserAttribute("saturated", "no");
	    vertex.setUserAttribute("path", null);
	}

	if(useInitialMatching) greedyMatch();

	iter = graph.getNodes();
	sources = new ArrayList();
	sinks = new ArrayList();
	while(iter.hasNext()) {
	    vertex = (Vertex) iter.next();
	    if(isUnsaturated(vertex)) {
		vertex.setPointSize(10);
		if(isSource(vertex)) {
		    sources.add(vertex);
		} else {
		    sinks.add(vertex);
		}
	    }
	}

  
	System.out.println("sources");
	for(int i=0; i < sources.size(); i++) { 
	    vertex = (Vertex) sources.get(i);
	    System.out.println("vertex = " + vertex);
	}
	System.out.println("sinks");
	for(int j=0; j < sinks.size(); j++) { 
	    vertex = (Vertex) sinks.get(j);
	    System.out.println("vertex = " + vertex);
	}
	repaintIfEnabled();
  
 
	boolean success;
	success = true;
	while(success) {
	    success = false;
	    // After each success the scan restarts from the first source; the loop ends when a full
	    // pass finds no path.
	    for(int i=0; i < sources.size(); i++) { 
		vertex = (Vertex) sources.get(i);
		System.out.println("trying to find alternating path starting at " + vertex);
		visited = new HashSet();
		if(findAlternatingPath(vertex, false)) { 
		    success = true; 
		    System.out.println("found alternating path starting at " + vertex);
		    colorPath(vertex, Color.red);
		    repaintIfEnabled();
		    colorPath(vertex, Color.black);
		    // Flipping matches the source's first edge, so markMatched saturates the source; it is
		    // also taken out of sources.
		    flipPath(vertex);
		    removeSource(vertex);
		    repaintIfEnabled();
		    break;
		}
	    }
	} // end while success

    } // end dumpGraph
    
    private void removeSource(Vertex v) {
	sources.remove(v);
	v.setPointSize(5);
    }

    private void removeSink(Vertex v) {
	sinks.remove(v);
	v.setPointSize(5);
    }


    private void flipPath(Vertex vertex) {
	System.out.println("augm. path vertex = " + vertex);
	Vertex prev = getPathPredecessor(vertex); 
	while(prev != null) { 
	    toggleEdge(vertex, prev);
	    // onto the next edge
	    vertex.setUserAttribute("path", null);
	    vertex = prev;
	    prev = getPathPredecessor(vertex); 
	}

    }

    private void colorPath(Vertex vertex, Color color) {
	System.out.println("augm. path vertex = " + vertex);
	Vertex prev = getPathPredecessor(vertex); 
	while(prev != null) { 
	    graph.getEdge(vertex, prev).setColor(color);
	    // onto the next edge
	    vertex = prev;
	    prev = getPathPredecessor(vertex); 
	}
    }

    
    private void toggleEdge(Vertex v1, Vertex v2) {
	Edge edge = graph.getEdge(v1, v2);
	if(edge.getUserAttribute("matching").equals("yes")){ 
	    markUnmatched(edge);
	} else {
	    markMatched(edge);
	}
    }


    /**
     * Follows the "path" label, which names the next vertex toward the free vertex the search
     * reached.
     */
    private Vertex getPathPredecessor(Vertex vertex) {
	String attr = vertex.getUserAttribute("path");
	System.out.println("attr = " + attr);
	if(attr == null) {
	    return null;
	} else {
	    return graph.getVertex(attr);
	}
    }


    /**
     * Example: a source s with an unmatched edge to free vertex t stores path "t". The call on t
     * removes t from sinks and returns true, and flipPath(s) then matches s–t and saturates both.
     */
    private boolean findAlternatingPath(Vertex vertex, boolean nextShouldBe) {
	System.out.println("vertex = " + vertex);
	System.out.println("nextshouldbe = " + nextShouldBe);
	System.out.println("isUnsaturated(vertex) = " + isUnsaturated(vertex));
	System.out.println("!isSource(vertex) = " + !isSource(vertex));
	if(!visited.add(vertex)) {
	    return false;
	}
	if(isUnsaturated(vertex) && !isSource(vertex)) { 
	    removeSink(vertex);
	    return true;
	}
	stack.push(vertex); 
	// The edge state to follow alternates with depth: unmatched edges from a source, matched edges
	// from the vertex after it.
	boolean shouldBeBlackEdge = nextShouldBe;
	
	while(!stack.isEmpty()) { 
	    // this is prev vertex
	    vertex = stack.pop2();
	    Edge edge;
	    Iterator iter = graph.getEdges(vertex).iterator();
	    while(iter.hasNext()) {
		edge = (Edge) iter.next();
		System.out.println("edge = " + edge);
		String attr = edge.getUserAttribute("matching");
		System.out.println("attribute = " + attr);
		// Matched edges are followed when shouldBeBlackEdge is true, unmatched ones otherwise.
		// Vertices already on the current path hold a "path" label and are skipped.
		if( ((shouldBeBlackEdge && attr.equals("yes")) || ((!shouldBeBlackEdge) && attr.equals("no")))
		    && edge.getOther(vertex).getUserAttribute("path") == null ) {
		    // Set before recursing so that the neighbour test skips this vertex at deeper levels,
		    // and cleared again if that branch fails.
		    vertex.setUserAttribute("path", edge.getOther(vertex).getLabel());
		    if(findAlternatingPath(edge.getOther(vertex), !nextShouldBe)) {
			return true;
		    } else {
			vertex.setUserAttribute("path", null);
		    }
		}
	    }
	}
	return false;
    }


    private void greedyMatch() {
	Edge edge;
	Iterator iter = graph.getEdges().iterator();
	while(iter.hasNext()) {
	    edge = (Edge) iter.next();
	    flash(edge, Color.red, 10);
	    Vertex v1 = edge.getFrom();
	    Vertex v2 = edge.getTo();
	    // Adds an edge only when both ends are free, giving a matching that no single further edge
	    // can extend.
	    if(isUnsaturated(v1) && isUnsaturated(v2)) {
		markMatched(edge);
		repaintIfEnabled();
	    }
	}
	    
    }

    
    private void markMatched(Edge edge) {
	edge.setUserAttribute("matching", "yes");
	edge.setColor(Color.black);
	edge.setLineSize(2);
	edge.getFrom().setUserAttribute("saturated", "yes");
	edge.getTo().setUserAttribute("saturated", "yes");
    }

    
    /**
     * Leaves both ends saturated; on a flipped path the inner vertices stay matched through their
     * neighbouring edges.
     */
    private void markUnmatched(Edge edge) {
	edge.setUserAttribute("matching", "no");
	edge.setColor(Color.black);
	edge.setLineSize(1);
    }
    

    protected void resetAttributes() {
	super.resetAttributes();
	stack.clear();
	updateColors(graph);  
    }
    
    private boolean isUnsaturated(Vertex vertex) {
	
	return vertex.getUserAttribute("saturated").equals("no");
    }
}
