/*
 * Grows a spanning tree by depth-first search from a random vertex, using colours as the only
 * visited marks. A gray edge is still unexamined. It turns black if it reaches a gray vertex,
 * which then turns green, and white if that vertex is already green. init gives every vertex and
 * edge the gray default, which the search needs.
 */
package de.telnetec.api.examples;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Color;
import java.util.Vector;

import org.apache.log4j.Logger;

@Applet
@Application
public class SpanningTree extends GraphAlgorithm {
    private static final Logger log = Logger.getLogger("de.telnetec.api.examples.SpanningTree");
    /**
     * Also returned as the default colour, so defaultColorize in init resets everything to
     * unvisited.
     */
    private Color unvisitedColor = Color.gray;
    private Color visitedColor = Color.green;
    private Color activeColor = Color.blue;
    private Color treeEdgeColor = Color.black;
    private Color skippedEdgeColor = Color.white;

    @Override
    public void init() {
        log.debug("init");
        resetGraph();
        defaultColorize(g);
    }
    
    @Override
    public void runAlgorithm() {
    	// A random start means each run can produce a different tree.
    	Vertex start = g.randomVertex();
    	log.debug("startvertex: "+start);
        start.setColor(visitedColor);
        updateVertexLabel(start);
    }

	/**
	 * Only gray edges are handled, and each is recoloured before the recursive call, so every edge
	 * is processed at most once.
	 */
	private void updateVertexLabel(Vertex v) {
    	log.debug("visitNeighbors of "+v);
        for (Edge nextStep: (Vector<Edge>) g.outgoing(v)) {
        	Edge e = nextStep;
        	log.debug("nextStep: "+e);
        	Color color=e.getColor();
            if (color.equals(unvisitedColor)) {
            	// visit this edge
            	log.debug("visit "+e+"from "+v);
            	flash(e,activeColor, 500);
            	Vertex other;
            	if (e.getVertex1().equals(v)) other=e.getVertex2();
            	else other=e.getVertex1();
            	// A gray endpoint is not in the tree yet, so the edge joins it. A green one would
            	// close a cycle.
            	if (other.getColor().equals(unvisitedColor)) {
	            	// unvisited: add edge to tree
	            	e.setColor(treeEdgeColor);
	            	other.setColor(visitedColor);
            	} else {
            		// visited: edge will create a loop, skip
	            	e.setColor(skippedEdgeColor);
            	}
            	// The search descends even into a vertex that was already visited; there, only its
            	// remaining gray edges are examined.
            	stepDone();
            	// visit the vertex at the other end
            	updateVertexLabel(other);
	        }
         }
    }
	
    @Override
    public boolean modeUndirectedEdges() { return true; }
    @Override
    public boolean modeDirectedEdges() { return false; }
    @Override
    public int modeSpecialVertices() {
      // No start vertex is needed, since runAlgorithm picks one at random.
      return 0;
    }

    @Override
    public Color getDefaultVertexColor() { return unvisitedColor; }
    @Override
    public Color getDefaultEdgeColor() { return unvisitedColor; }
    @Override
    public String intlKey() {
      return "SpanningTree";
    }
}
