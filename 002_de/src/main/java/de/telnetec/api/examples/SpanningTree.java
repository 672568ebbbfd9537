/*
 * Builds a spanning tree of an undirected graph by recursive depth-first search from a random
 * vertex, animating each step. Colors also hold the search state: a gray vertex or edge is
 * unexplored, green vertices are reached, black edges join the tree, and white edges led to a
 * vertex that was already reached. visitNeighbors tries each edge at a vertex that is still gray,
 * and visit classifies that edge and recurses into a newly reached vertex.
 */
package de.telnetec.api.examples;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;

import java.awt.Color;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SpanningTree extends GraphAlgorithm {

    private static final Logger cat = Logger.getLogger("de.telnetec.api.examples.SpanningTree");

    /**
     * Both default colors return NOT_VISITED, so the search depends on the graph starting out in
     * this color.
     */
    private Color NOT_VISITED = Color.gray;
    private Color VISITED = Color.green;
    private Color VISITING = Color.blue;
    private Color EDGE_IN = Color.black;
    private Color EDGE_OUT = Color.white;

    public void init() {
        cat.debug("init");
        resetGraph();
        defaultColorize(g);
    }

    public void runAlgorithm() {
        Vertex vertex = g.randomVertex();
        cat.debug("startvertex: " + vertex);
        // The start vertex is marked first so that an edge leading back to it cannot join the
        // tree.
        vertex.setColor(VISITED);
        visitNeighbors(vertex);
    }

    private void visitNeighbors(Vertex vertex) {
        cat.debug("visitNeighbors of " + vertex);
        Vector<Edge> neighbors = g.outgoing(vertex);
        for (Edge nextStep : neighbors) {
            cat.debug("nextStep: " + nextStep);
            // An edge that is already black or white was handled from its other end, so it is
            // skipped.
            if (nextStep.getColor().equals(NOT_VISITED)) {
                visit(vertex, nextStep);
            }
        }
    }

    private void visit(Vertex source, Edge edge) {
        cat.debug("visit " + edge + "from " + source);
        flash(edge, VISITING, 500L);
        Vertex target;
        if (edge.getVertex1().equals(source))
            target = edge.getVertex2();
        else
            target = edge.getVertex1();
        if (target.getColor().equals(NOT_VISITED)) {
            edge.setColor(EDGE_IN);
            target.setColor(VISITED);
        } else {
            edge.setColor(EDGE_OUT);
        }
        stepDone();
        // The search goes on only from a vertex this edge reached first; recursion depth grows with
        // each tree edge.
        if (edge.getColor().equals(EDGE_IN))
            visitNeighbors(target);
    }

    public boolean modeUndirectedEdges() {
        return true;
    }

    public boolean modeDirectedEdges() {
        return false;
    }

    public int modeSpecialVertices() {
        return 0;
    }

    public Color getDefaultVertexColor() {
        return NOT_VISITED;
    }

    public Color getDefaultEdgeColor() {
        return NOT_VISITED;
    }

    public String intlKey() {
        return "SpanningTree";
    }
}
