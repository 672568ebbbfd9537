/*
 * Grows a spanning tree by depth-first search from a random vertex and keeps all its state in
 * colors, with gray marking unvisited vertices and edges. visitNeighbors tries each gray edge of a
 * vertex through visitEdge. visitEdge colors the edge black if it reaches a gray vertex, which
 * then turns green, or white otherwise, and recurses from the far end. init restores the gray
 * default through defaultColorize.
 */
package de.telnetec.api.examples;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;

import java.awt.Color;

import org.apache.log4j.Logger;

public class SpanningTree extends GraphAlgorithm {

    private static final Logger logger =
        Logger.getLogger("de.telnetec.api.examples.SpanningTree");

    private Color unvisitedColor = Color.gray;
    private Color visitedColor = Color.green;
    private Color flashColor = Color.blue;
    private Color treeEdgeColor = Color.black;
    private Color rejectedEdgeColor = Color.white;

    public void init() {
        logger.debug("init");
        resetGraph();

        defaultColorize(g);
    }

    public void runAlgorithm() {
        Vertex start = g.randomVertex();
        logger.debug("startvertex: "+start);
        start.setColor(visitedColor);
        visitNeighbors(start);
    }

    private void visitNeighbors(Vertex current) {
        logger.debug("visitNeighbors of "+current);
        for (Edge e:g.outgoing(current)) {
            logger.debug("nextStep: "+e);
            // visitEdge recolors the edge before recursing, so each edge is taken at most once
            // even when it is reached from its other end.
            if (e.getColor().equals(unvisitedColor)) {
                visitEdge(current, e);
            }
        }
    }

    private void visitEdge(Vertex from, Edge e) {
        logger.debug("visit "+e +"from " +from);
        flash(e, flashColor, 500);
        Vertex next;
        // Walking from either end works: next is whichever endpoint is not from.
        if (e.getVertex1().equals(from)) {
            next = e.getVertex2();
        } else {
            next = e.getVertex1();

        }

        if (next.getColor().equals(unvisitedColor)) {
            e.setColor(treeEdgeColor);
            next.setColor(visitedColor);
        } else {
            e.setColor(rejectedEdgeColor);
        }
        stepDone();
        // Recursion continues from next even after a rejected edge; any gray edges it still has
        // are explored.
        visitNeighbors(next);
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
        return unvisitedColor;
    }

    public Color getDefaultEdgeColor() {
        return unvisitedColor;
    }

    public String intlKey() {
        return "SpanningTree";
    }



}
