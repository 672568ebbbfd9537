package de.telnetec.api.examples;

import de.telnetec.api.visage.GraphAlgorithm;

import java.awt.Color;

import org.apache.log4j.Logger;

/**
 * Lets the user draw a graph without running an algorithm on it.
 *
 */
public class DrawGraph extends GraphAlgorithm {

    private static final Logger cat =
        Logger.getLogger("de.telnetec.api.examples.DrawGraph");

    /**
     * Color to use for vertices.
     */
    private static final Color COLOR_VERTEX =
        Color.green;

    /**
     * Color to use for edges.
     */
    private static final Color COLOR_EDGE =
        Color.blue;

    /**
     * Color to use for special vertices.
     */
    public static final Color COLOR_STARTVERTEX= Color.red;

    /**
     * Only recolors the graph, since there is no run state to reset.
     */
    public void init() {
        defaultColorize(g);
    }

    /**
     * Nothing to animate, because the graph is only drawn.
     */
    public void runAlgorithm() {
       // nichts
    }

    public boolean modeUndirectedEdges() { return true; }
    /**
     * Both directed and undirected edges may be drawn.
     */
    public boolean modeDirectedEdges() { return true; }
    /**
     * No start or other special vertex is needed.
     */
    public int modeSpecialVertices() { return 0; }
    public Color getDefaultVertexColor() { return COLOR_VERTEX; }
    public Color getDefaultEdgeColor() { return COLOR_EDGE; }
    public boolean featureEdgeWeights() { return true; }
    protected boolean modeRunAlgo() { return false; }

    public String intlKey() {return "DrawGraph";}
}
