package de.telnetec.visage;

import de.telnetec.api.Edge;
import de.telnetec.api.GraphAlgorithm;
import de.telnetec.api.NodeIterator;
import de.telnetec.api.Vertex;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;

public class BipartiteGraph extends GraphAlgorithm {

    public Color getEdgeColor() { return Color.gray; }
    public Color getDefaultColor() { return Color.black; }
    public String getName() { return "BipartiteMatching"; }
    public boolean hasDirectedEdges() { return false; }
    public int getMarkMode() { return 0; }
    public boolean hasEdges() { return true; }
    
    /*
      Colors the components up to the first failing one; only if the graph is bipartite are the edges'
      visited attributes reset and dumpGraph() run.
    */
    protected final void checkBipartiteness() {
	boolean isBipartite = true;
	Vertex vertex;
	NodeIterator iter = graph.getNodes();
	while(iter.hasNext()) {
	    vertex = (Vertex) iter.next();
	    // && short-circuits, so no further component is colored after one fails.
	    isBipartite = isBipartite && colorComponent(vertex);
	}

	if (!isBipartite) {
	    return;
	}
	// edge attribute visited is used later again, so reset it
	Edge edge; 
	Iterator eIter = graph.getEdges().iterator();
	while(eIter.hasNext()) {
	    edge = (Edge) eIter.next();
	    edge.setUserAttribute("visited", "nv");
	}

	dumpGraph();
    }
    
    
    protected void dumpGraph() {}
    
    /**
       color a connected component according to its bipartiteness. 
       returns false if the component's bipartiteness has been proven to be false
       @throws ClassCastException if graph doesn't hold Vertex objects.
    */
    private boolean colorComponent(Vertex start) { // redundant check for Vertex/Node in calling method
	// A colored vertex belongs to a component already handled. This relies on resetAttributes
	// having set every vertex to "unknown".
	if (!start.getUserAttribute("bipartiteness").equals("unknown")) 
	    return true;
	
	flash(start, Color.red, 100);
	start.setUserAttribute("bipartiteness", "red");
	start.setColor(Color.red);
	// Breadth-first: each newly reached neighbour gets the opposite side of the vertex it was
	// reached from.
	LinkedList Q = new LinkedList();
	Q.addLast(start);
	String attrFrom, attrTo;
	while (!Q.isEmpty()) {
	    Vertex from = (Vertex) Q.removeFirst();
	    attrFrom = from.getUserAttribute("bipartiteness");
	    Edge connectingEdge;
	    Iterator iter = graph.getEdges(from).iterator();
	    while(iter.hasNext()) {
		connectingEdge = (Edge) iter.next();
		if (connectingEdge.getUserAttribute("visited").equals("v")) continue; // no double visiting needed.
		Vertex to = connectingEdge.getOther(from);   
		attrTo = to.getUserAttribute("bipartiteness");
		// Both ends on the same side means an odd cycle. The edge is marked and the component is
		// left partly colored.
		if (attrTo.equals(attrFrom)) { 
		    connectingEdge.flash(Color.red, 1000);
		    connectingEdge.setColor(Color.red);
		    return false;
		}
	    
		if(attrTo.equals("unknown")) { 
		    if (attrFrom.equals("red")) {
			to.setUserAttribute("bipartiteness", "black");
			// The "black" side is drawn white. isSource treats exactly this side as sources.
			to.setColor(Color.white);
			
		    } 
		    else {
			to.setUserAttribute("bipartiteness", "red");
			to.setColor(Color.red);
		    }
		    Q.addLast(to);
		} // end if bipartiteness is unknown
	    } // end while more outgoing edges
	} // end while more vertices to check
	return true;
    } 

    
    /**
     * Must run before checkBipartiteness: it sets every vertex to "unknown" and every edge to
     * unmatched and "nv".
     */
    protected void resetAttributes() {
	Edge edge;
	Vertex vertex;
	Iterator eIter = graph.getEdges().iterator();
	while(eIter.hasNext()) {
	    edge = (Edge) eIter.next();
	    edge.setColor(getEdgeColor());
	    edge.setLineSize(1);
	    edge.setUserAttribute("matching", "no");
	    edge.setUserAttribute("visited", "nv");
	}
	NodeIterator iter = graph.getNodes();
	while(iter.hasNext()) {
	    vertex = iter.nextVertex();
	    vertex.setColor(getDefaultColor());
	    vertex.setPointSize(5);
	    vertex.setUserAttribute("bipartiteness", "unknown");
	}
    }


    protected boolean isSource(Vertex vertex) {
	    
	return vertex.getUserAttribute("bipartiteness").equals("black");
    }

}
