/*
 * Computes a maximum flow from the selected source to the selected target. Each edge keeps integer
 * "capacity" and "flow" values as string attributes, shown as "flow/capacity". execute searches
 * for a path by depth-first recursion between findAugmentingPath and tryEdge, using edges with
 * spare capacity forwards and flow-carrying edges into the current node backwards. It then shifts
 * the bottleneck amount along that path and pauses to animate. augmentingPath, visitedNodes and
 * backwardEdges are cleared after each search, while usedEdges keeps every edge that carries flow
 * until reset.
 */
package de.telnetec.api.examples;

import de.telnetec.api.CindyObject;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Node;

import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Maximum Flow in a Network (Ford Fulkerson)
 */
public class FordFulkerson extends GraphAlgorithm {
    
    
    private static final String[] attributeNames = new String[] {"capacity", "flow" };
    private static final Color saturatedColor = Color.red;
    private static final Color flowColor = new Color(50,50,200);
    
    private LinkedList augmentingPath = new LinkedList();
    private HashSet visitedNodes = new HashSet();
    private HashSet usedEdges = new HashSet();
    // edges of the path that are used against their direction, to cancel flow
    private HashSet backwardEdges = new HashSet();
    
    public static int getCapacity(Edge ed) {
        // Throws NumberFormatException if the attribute text is not an integer; the default text
        // is "3".
        return Integer.parseInt(ed.getAttribute("capacity"));
    }
    
    public static void setFlow(Edge ed, int flow) {
        ed.setAttribute("flow", ""+flow);
    }
    
    public static int getFlow(Edge ed) {
        return Integer.parseInt(ed.getAttribute("flow"));
    }
    
    @Override
    protected String[] getEdgeAttributeNames() {
        return attributeNames;
    }
    
    @Override
    public String getDefaultValue(String s) {
        if(s.equals("capacity")) return "3";
        if(s.equals("flow")) return "0";
        return super.getDefaultValue(s);
    }
    
    @Override
    protected String getLabel(CindyObject co, String s) {
        if(s.equals("capacity")) {
            String ret = "@{attribute(" + co.getName() + ",\"flow\")}";
            ret += "/";
            ret += "@{attribute(" + co.getName() + ",\"capacity\")}";
            return ret;
        }
        return null;
    }
    
    @Override
    public boolean isUndirected() {
        return false;
    }
    
    @Override
    public boolean isDirected() {
        return true;
    }
    
    @Override
    public int getSelectionCount() {
        return 2;
    }
    
    @Override
    public Color getNodeColor() {
        return Color.gray;
    }
    
    @Override
    public Color getEdgeColor() {
        return Color.gray;
    }
    
    @Override
    public String getAlgorithmName() {
        return "FordFulkerson";
    }
    
    @Override
    protected void execute() {
        // A missing endpoint is chosen at random, and the target is redrawn until it differs from
        // the source.
        if(getSource(graph) == null) {
            setSource(graph.getRandomNode());
        }
        if(getTarget(graph) == null) {
            Node source = getSource(graph);
            boolean hasOther = false;
            for(Iterator it = graph.getNodes().iterator(); it.hasNext(); ) {
                if(!it.next().equals(source)) hasOther = true;
            }
            // When the source is the only node, the flow is reported as 0 and no search runs.
            if(!hasOther) {
                getMessageArea().setMessage("Maximaler Fluss gefunden: 0");
                return;
            }
            Node sink = graph.getRandomNode();
            // A node other than the source exists here, so this loop ends.
            while(sink.equals(source)) {
                // the sink must differ from the source
                sink = graph.getRandomNode();
            }
            setTarget(sink);
        }
        augmentingPath.clear();
        visitedNodes.clear();
        backwardEdges.clear();
        // Stops once no augmenting path exists; each path found sits in augmentingPath in order
        // from source to target.
        while(findAugmentingPath(getSource(graph), getTarget(graph))) {
            for(Iterator it = augmentingPath.iterator(); it.hasNext(); ) {
                Edge ed = (Edge)it.next();
                ed.setColor(saturatedColor);
            }
            int bottleneck = findBottleneck();
            getMessageArea().setMessage("F-zunehmender Weg mit Fluss " + bottleneck);
            pause();
            
            for(Iterator it = augmentingPath.iterator(); it.hasNext(); ) {
                Edge ed = (Edge)it.next();
                // A backward edge loses the bottleneck amount. An edge whose flow drops to 0
                // leaves usedEdges, so it is not offered backwards again and is not colored as
                // part of the flow.
                if(backwardEdges.contains(ed)) {
                    // flow on an edge used backwards is cancelled
                    setFlow(ed, getFlow(ed) - bottleneck);
                    if(getFlow(ed) == 0) usedEdges.remove(ed);
                    continue;
                }
                setFlow(ed, getFlow(ed) + bottleneck);
                usedEdges.add(ed);
            }
            getMessageArea().setMessage("F-zunehmenden Weg hinzugefügt");
            pause();
            
            for(Iterator it = augmentingPath.iterator(); it.hasNext(); ) {
                Edge ed = (Edge)it.next();
                ed.setColor(getEdgeColor());
            }
            getMessageArea().setMessage("Suche f-zunehmenden Weg");
            pause();
            
            augmentingPath.clear();
            visitedNodes.clear();
            backwardEdges.clear();
        }
        for(Iterator it=usedEdges.iterator();it.hasNext(); ) {
            Edge ed = (Edge)it.next();
            ed.setColor(flowColor);
        }
        int totalFlow = 0;
        // The total is the sum of the flow on the edges incident to the source.
        for(Iterator it=graph.getIncidentEdges(getSource(graph)).iterator();it.hasNext(); ) {
            Edge ed = (Edge)it.next();
            totalFlow += getFlow(ed);
        }
        getMessageArea().setMessage("Maximaler Fluss gefunden: " + totalFlow);
    }
    
    private int findBottleneck() {
        // Takes the smallest residual over forward edges and the smallest flow over backward
        // edges. With capacities 3 and 5 and flows 1 and 0 the bottleneck is min(2, 5) = 2, and a
        // backward edge carrying flow 1 would lower it to 1.
        int ret = Integer.MAX_VALUE;
        for(Iterator it = augmentingPath.iterator(); it.hasNext(); ) {
            Edge current = (Edge)it.next();
            ret = Math.min(ret, backwardEdges.contains(current) ? getFlow(current) : residualCapacity(current));
        }
        return ret;
    }
    
    private boolean findAugmentingPath(Node source, Node target) {
        // Reaching the target ends the search, and the path is then built as the recursion
        // unwinds.
        if(source.equals(target)) return true;
        for(Iterator it = graph.getIncidentEdges(source).iterator(); it.hasNext(); ) {
            Edge current = (Edge)it.next();
            if(residualCapacity(current) == 0) continue;
            Node next = current.getOpposite(source);
            if(tryEdge(source, current, next, target)) return true;
        }
        // Edges carrying flow into source may be used backwards to cancel that flow.
        for(Iterator it = usedEdges.iterator(); it.hasNext(); ) {
            Edge current = (Edge)it.next();
            // Only used edges that end at the current node and still carry flow can be crossed
            // backwards, from getTo to getFrom.
            if(!current.getTo().equals(source) || getFlow(current) == 0) continue;
            Node next = current.getFrom();
            if(tryEdge(source, current, next, target)) {
                // Recorded only after the deeper search succeeds, so findBottleneck and execute
                // treat this edge as backward.
                backwardEdges.add(current);
                return true;
            }
        }
        return false;
    }
    
    /**
     * One step of the search: from source along current to next, unless next is already visited.
     */
    private boolean tryEdge(Node source, Edge current, Node next, Node target) {
        // visitedNodes holds the nodes of the current partial path. source is marked only while
        // the search below it runs and is unmarked on failure, so a node can be reached again by
        // another route.
        if(visitedNodes.contains(next)) return false;
        visitedNodes.add(source);
        if(findAugmentingPath(next, target)) {
            // add this edge to the path!
            augmentingPath.addFirst(current);
            return true;
        }
        visitedNodes.remove(source);
        return false;
    }
    
    private int residualCapacity(Edge ed) {
        return getCapacity(ed) - getFlow(ed);
    }
    
    @Override
    protected void reset() {
        for(Iterator it=graph.getEdges().iterator(); it.hasNext(); ) {
            Edge ed = (Edge)it.next();
            // Sets every flow back to 0 and empties usedEdges, so the next run starts from zero
            // flow.
            setFlow(ed, 0);
        }
        resetColors(graph);
        usedEdges.clear();
        getMessageArea().setMessage("Suche f-zunehmenden Weg");
        resetColors(graph);
    }

    @Override
    public Color getSourceColor() {
        return Color.green;
    }
    @Override
    public Color getTargetColor() {
        return Color.red;
    }
    
    @Override
    protected String getActionSpec() {
        // Lists two IncreaseCapacity actions, with arguments 1 and -1.
        return ";api.actions.IncreaseCapacity(1);api.actions.IncreaseCapacity(-1)";
    }
    
}
