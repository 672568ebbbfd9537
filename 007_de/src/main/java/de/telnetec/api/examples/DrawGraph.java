/*
 * Lets a graph be drawn and edited with no algorithm run: init only applies the default green
 * vertex and blue edge colours, runAlgorithm does nothing, and featureAnimation returns false.
 * Directed, undirected and weighted edges are all allowed, with no special vertices.
 */
package de.telnetec.api.examples;

import de.telnetec.api.visage.GraphAlgorithm;

import java.awt.Color;

import org.apache.log4j.Logger;

public class DrawGraph extends GraphAlgorithm {

    private static final Logger logger =
    	Logger.getLogger("de.telnetec.api.examples.DrawGraph");

    private static final Color vertexColor = Color.green;
    private static final Color edgeColor = Color.blue;

    public static final Color highlightColor = Color.red;

    public void init() {
	defaultColorize(g);
    }

    public void runAlgorithm() {
    }

    public boolean modeUndirectedEdges() {return true;}
    public boolean modeDirectedEdges() {return true;}
    public int modeSpecialVertices() {return 0;}

    public Color getDefaultVertexColor() {return vertexColor;}
    public Color getDefaultEdgeColor() {return edgeColor;}
    public boolean featureEdgeWeights() {return true;}
    protected boolean featureAnimation() {return false;}
    public String intlKey() {return "DrawGraph";}
}
