package de.telnetec.api.examples;

import de.telnetec.api.CindyObject;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;

import java.awt.Color;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Capacities are expected as edgeattribute "capacity" and get set to
 * 3 for all edges on startup. flow is the edge["flow"]. The
 * remaining capacity of an edge is capacity-flow.
 *<p>
 * There are two DataStructures needed. One for the augmenting/coloring path.
 * The other is for the flowEdges, which have a positive flow.
 */
public class FordFulkerson extends GraphAlgorithm {

    private static final String edgeKeys[] = { "capacity", "flow" };

    private static final Color augmentingPathColor = Color.red;
    private static final Color flowColor = new Color(50, 50, 200);

    /**
     * parseInt throws NumberFormatException if the attribute is not an integer.
     */
    public static int getCapacity(Edge e) {
        return Integer.parseInt(e.getAttribute("capacity") );
    }
    public static void setFlow(Edge e, int flow) {
        e.setAttribute("flow", flow+"");
    }
    public static int getFlow(Edge e) {
        return Integer.parseInt(e.getAttribute("flow") );
    }

    protected String[] additionalEdgeKeys() {
        return edgeKeys;
    }

    public String getDefaultAttributeValue(String key) {
        if (key.equals("capacity")) {
            return "3";
        } else if (key.equals("flow")) {
            return "0";
        } else {
            return super.getDefaultAttributeValue(key);
        }
    }

    /**
     * Shows the edge label as flow/capacity, e.g. "1/3" for an edge carrying 1 of its default 3.
     */
    protected String getAttributeText(CindyObject co, String key) {
        if (key.equals("capacity")) {
            return "@{attribute("+co.getElementName()+",\"flow\")}/"+
                   "@{attribute("+co.getElementName()+",\"capacity\")}";
            
        } else {
            return null;
        }
    }


    public boolean modeUndirectedEdges() {
        return false;
    }

    public boolean modeDirectedEdges() {
        return true;
    }

    public int modeSpecialVertices() {
        return 2;
    }

    public Color getDefaultVertexColor() {
        return Color.gray;
    }

    public Color getDefaultEdgeColor() {
        return Color.gray;
    }

    public String intlKey() {
        return "FordFulkerson";
    }

    // Coloring for the augmenting path
    private LinkedList<Edge> augmentingPath = new LinkedList<Edge>();
    // Vertices visited by the depth first search used to find augmenting
    // pathes
    private HashSet<Vertex> visitedVertices = new HashSet<Vertex>();
    // All edges with flow != 0
    private HashSet<Edge> flowEdges = new HashSet<Edge>();
    // Edges of the augmenting path that are used against their direction
    private HashSet<Edge> backwardEdges = new HashSet<Edge>();

    protected void runAlgorithm() {
        if (getStartVertex(g) == null) {
            setStartVertex(g.randomVertex());
        }
        // Draws again until finish differs from start, so the graph needs at least two vertices.
        if (getFinishVertex(g) == null) {
            Vertex finish;
            Vertex start = getStartVertex(g);
            finish = g.randomVertex();
            while (finish.equals(start)) {
                finish = g.randomVertex();
            }
            setFinishVertex(finish);
        }

        augmentingPath.clear();
        visitedVertices.clear();
        backwardEdges.clear();
        // visitedVertices and augmentingPath are cleared before every search, so each search
        // starts fresh on the updated flows.
        while (findAugmentingPath(getStartVertex(g),
                                  getFinishVertex(g))) {
            for (Edge e:augmentingPath) {
                e.setColor(augmentingPathColor);
            }

            // find bottleneck capacity
            int bottleneck = findBottleneck();
            getApi().message("F-zunehmender Weg mit Fluss "+bottleneck);
            stepDone();

            // Increase flow
            for (Edge aug:augmentingPath) {
                if (backwardEdges.contains(aug)) {
                    setFlow(aug, getFlow(aug) - bottleneck);
                    if (getFlow(aug) == 0) {
                        flowEdges.remove(aug);
                    }
                } else {
                    setFlow(aug, getFlow(aug) + bottleneck);
                    flowEdges.add(aug);
                }
            }
            getApi().message("F-zunehmenden Weg hinzugefügt");
            stepDone();

            for (Edge aug:augmentingPath) {
                aug.setColor(getDefaultEdgeColor());
            }
            getApi().message("Suche f-zunehmenden Weg");
            stepDone();

            augmentingPath.clear();
            visitedVertices.clear();
            backwardEdges.clear();
        }
        // Color Flow in the Graph
        for (Edge e:flowEdges) {
            e.setColor(flowColor);
        }

        // Get Flow from start
        int flow=0;
        // Total flow is read as the sum of flows on the edges leaving start.
        for (Edge e:g.outgoing(getStartVertex(g))) {
            flow += getFlow(e);
        }

        getApi().message("Maximaler Fluss gefunden: "+flow);
    }

    private int findBottleneck() {
        int bottle = Integer.MAX_VALUE;
        for (Edge e:augmentingPath) {
            bottle = Math.min(bottle, backwardEdges.contains(e) ? getFlow(e) : getResidualCapacity(e));
        }
        return bottle;
    }

    /**
     * Findet einen f-zunehmenden Weg vom Startpunkt zum Zielknoten
     * und trägt diesen in {@link #augmentingPath} ein.
     *
     * @return ob ein solcher Weg gefunden wurde
     */
    private boolean findAugmentingPath(Vertex start,Vertex finish) {
        // Reaching finish ends the search. The path is built while unwinding; addFirst keeps it
        // ordered from start to finish.
        if (start.equals(finish)) {
            return true;
        }
        for (Edge e:g.outgoing(start)) {
            // Saturated edges (flow equal to capacity) cannot carry more flow.
            if (getResidualCapacity(e) == 0) {
                continue;
            }
            Vertex succ= e.otherVertex(start);
            if (tryEdge(start, e, succ, finish)) {
                return true;
            }
        }
        for (Edge e:flowEdges) {
            // Edges carrying flow into start may be used backwards to cancel flow.
            if (getFlow(e) == 0 || !start.equals(e.getVertex2())) {
                continue;
            }
            Vertex pred = e.getVertex1();
            if (tryEdge(start, e, pred, finish)) {
                backwardEdges.add(e);
                return true;
            }
        }
        return false;
    }

    /**
     * One step of the search: from start along e to next, unless next is already visited.
     */
    private boolean tryEdge(Vertex start, Edge e, Vertex next, Vertex finish) {
        if (visitedVertices.contains(next)) {
            return false;
        }
        // Only vertices on the current partial path are marked. A vertex is unmarked when its
        // branch fails, so other branches may pass through it.
        visitedVertices.add(start);
        if (findAugmentingPath(next, finish)) {
            augmentingPath.addFirst(e);
            return true;
        } else {
            visitedVertices.remove(start);
            return false;
        }
    }

    private int getResidualCapacity(Edge e) {
        return getCapacity(e) - getFlow(e);
    }

    /**
     * Zeroes the flows but leaves capacities as the user set them.
     */
    protected void init() {
        for (Edge e:g.edges()) {
            setFlow(e, 0);
        }
        defaultColorize(g);
        flowEdges.clear();

        getApi().message("Suche f-zunehmenden Weg");
        defaultColorize(g);
    }

    public Color getStartVertexColor() {
        return Color.green;
    }
    public Color getFinishVertexColor() {
        return Color.red;
    }

    protected String getAdditionalActions() {
        // Each action is prefixed with ';' so the string can be appended to the base list.
        return ";api.actions.IncreaseCapacity(1);api.actions.IncreaseCapacity(-1)";
    }

}
