/*
 * Animates a queue-driven shortest-path search over weighted undirected edges. init puts every
 * vertex at a large sentinel distance and a set start vertex at 0; runAlgorithm takes vertices
 * from the queue, relaxes their outgoing edges and re-queues any neighbour whose distance drops.
 * The edge that last lowered each vertex is kept in predecessors and drawn with an arrow, and
 * leadsTo walks that chain to end the run when a lowering would close a cycle.
 */
package de.telnetec.api.examples;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Vertex;
import de.telnetec.api.visage.VertexQueue;
import de.telnetec.controls.AlgorithmControl;

import java.awt.Color;
import java.util.HashMap;

public class BellmanFord extends DistanceAlgorithm {
    
    private VertexQueue queue;
    
    /**
     * Maps each vertex to the edge that last lowered its distance; followed backwards, these edges
     * form the current path tree.
     */
    private HashMap<Object, Edge> predecessors = new HashMap<Object, Edge>(); 
    private static final Color frontierColor = Color.red;
    private static final Color idleColor     = Color.gray;
    private static final Color visitedColor  = Color.blue;
    
    public boolean modeUndirectedEdges() {return true;}

    public boolean modeDirectedEdges() {return false;}
    
    public Color getDefaultVertexColor() {return idleColor;} 
    public Color getDefaultEdgeColor() {return Color.gray;}
    
    public void runAlgorithm() {
        predecessors.clear();
        
        if (g.numVertices() == 0)
            return;
        // A randomly chosen start gets its 0 distance on the next line, since init could only set
        // it when a start already existed.
        if (getStartVertex(g) == null)
            setStartVertex(g.randomVertex());
        Vertex s = getStartVertex(g);
        setDist(s, 0);
        s.setColor(frontierColor);
        queue.add(s);
        stepDone();
        
        while (!queue.isEmpty()) {
            Vertex u = queue.remove();
            u.flash(visitedColor, 500);
            u.setColor(visitedColor);
            for (Edge e : g.outgoing(u)) {
                e.flash(visitedColor, 500);
                Vertex v = e.otherVertex(u);
                // With u at 3 and an edge of weight 2 the candidate is 5, and v is lowered only if
                // its distance is above 5.
                double dv = e.getWeight() + getDist(u);
                if (dv < getDist(v)) {
                    // v already leads to u, so this lowering closes a negative cycle.
                    if (leadsTo(v, u))
                        return;
                    setDist(v, dv);
                    // The previous predecessor edge loses its arrow and colour, so each vertex
                    // keeps one highlighted incoming edge.
                    Edge pe = predecessors.get(v);
                    if (pe != null) {
                        pe.setArrow(false);
                        pe.setColor(getDefaultEdgeColor());
                    }
                    predecessors.put(v, e);
                    e.setArrow(true);
                    e.setColor(getStartVertexColor());                    
                    v.setColor(frontierColor);
                    // A vertex can be queued again every time its distance drops.
                    queue.add(v);
                }
                stepDone();
            }
            if (u.isStartVertex())
                u.setColor(getStartVertexColor());
            else
                u.setColor(idleColor);
        }
    }   
      
    
    
    /**
     * Walks predecessor edges back from u and returns true on reaching v, false when a vertex
     * without a predecessor ends the chain; with v equal to u it returns true at once.
     */
    private boolean leadsTo(Vertex v, Vertex u) {
        Vertex x = u;
        while (x != v) {
            Edge pe = predecessors.get(x);
            if (pe == null)
                return false;
            x = pe.otherVertex(x);
        }
        return true;
    }
    
    protected AlgorithmControl[] createControls() {
        if (queue == null)
            queue = new VertexQueue();
        return new AlgorithmControl[] {queue};
    }
    
    public void init() {
        // Needs createControls first, since queue is used without a null check.
        queue.clear();
        
        resetGraph();
        
        if (g.isEmpty())
            return;
        
        // a large value stands for an unreached vertex
        for (Vertex v : g.vertices()) {
            setDist(v, 999999999.0);
        }
        
        if (getStartVertex(g) != null)
            setDist(getStartVertex(g), 0);
        
        defaultColorize(g);
    }

    @Override
    public Color getStartVertexColor() {
        return Color.white;
    }
    
   
    
    public boolean featureEdgeWeights() {return true;}
    
    public String intlKey() { return "bellmanFord";}
}
