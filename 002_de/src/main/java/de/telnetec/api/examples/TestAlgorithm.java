/*
 * Demonstration algorithm that shows three numbered messages and then a final one, with a step
 * pause after each of the first three. Any exception from these calls is printed, and the run then
 * ends. The mode methods ask for an undirected graph with two special vertices and edge weights.
 */
package de.telnetec.api.examples;

import de.telnetec.api.Main;
import de.telnetec.api.visage.GraphAlgorithm;

import java.awt.Color;

public class TestAlgorithm extends GraphAlgorithm {

    protected void init() {
    }

    protected void runAlgorithm() {
        try {
            // The message API is looked up by kernel id again before each message.
            Main.getApi(getKernelID()).message("Step 1");
            stepDone();
            Main.getApi(getKernelID()).message("Step 2");
            stepDone();
            Main.getApi(getKernelID()).message("Step 3");
            stepDone();
            Main.getApi(getKernelID()).message("finished");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Color getDefaultEdgeColor() {
        return Color.blue;
    }

    public Color getDefaultVertexColor() {
        return Color.green;
    }

    public String intlKey() {
        return "TreeDiameter";
    }

    public boolean modeDirectedEdges() {
        return false;
    }

    public boolean modeUndirectedEdges() {
        return true;
    }

    public int modeSpecialVertices() {
        return 2;
    }

    public Color getStartVertexColor() {
        return Color.yellow;
    }

    public Color getFinishVertexColor() {
        return Color.red;
    }
    
    public boolean featureEdgeWeights() {
        return true;
    }

}
