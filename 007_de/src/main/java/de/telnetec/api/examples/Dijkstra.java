/*
 * Animates Dijkstra's shortest-path search on weighted undirected edges with a German pseudo-code
 * listing. init resets colours, predecessors and distances, then pushes every vertex into a
 * container ordered by DistanceComparator. runAlgorithm pops vertices one at a time and relaxes
 * each edge to a neighbour still in the container, re-sorting after every lowered distance. The
 * edge that last lowered a vertex is remembered in predecessors and drawn in updatedEdgeColor,
 * while replaced ones go back to the default colour.
 */
package de.telnetec.api.examples;

import de.telnetec.api.PseudoCode;
import de.telnetec.api.visage.DistanceGA;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.MinVertexStack;
import de.telnetec.api.visage.Vertex;
import de.telnetec.controls.AlgorithmControl;

import java.awt.Color;
import java.util.Comparator;
import java.util.HashMap;

public class Dijkstra extends DistanceGA {

    private static final Color defaultColor = Color.gray;
    /**
     * Labelled rows are goTo targets; unlabelled rows are reached with nextLine from the nearest
     * label above.
     */
    private static final String[][] pseudoLines = {
            { "Q \u2190 Leere Min-Schlange"},
            { "F\u00fcr jeden Knoten v richte ein" },
            { "  Farbe(v) \u2190 grau"},
            { "  Distanz(v) \u2190 \u221e" },
            { "Farbe(s) \u2190 rot"},
            { "Distanz(s) \u2190 0"},
            { "F\u00fcr alle v aus V"},
            { "  F\u00fcge v in Q ein"},
            { "Solange wie Q nicht leer ist, wiederhole",  "main" },
            { "  Nimm den kleinsten Knoten u aus der Min-Schlange" },
            { "  Farbe(u) \u2190 blau" },
            { "  F\u00fcr jedes v aus Q, das benachbart zu u ist, pr\u00fcfe",  "inner" },
            { "    Wenn Distanz(v) > Distanz(u) + Gewicht(u,v), aktualisiere",  "neighb" },
            { "      Farbe(v) \u2190 schwarz",  "black" },
            { "      Distanz(v) \u2190 Distanz(u) + Gewicht(u,v)" },
            { "  Farbe(u) \u2190 schwarz",  "black" },
            { "Fertig", "done" }
    };

    private PseudoCode pseudoCode;
    private MinVertexStack queue;
    private static final Comparator distanceComparator = new DistanceComparator();
    /**
     * Holds the edge that last lowered each vertex, so a newer one can reset the older one's
     * colour.
     */
    private HashMap<Vertex, Edge> predecessors = new HashMap<Vertex, Edge>(); 
	private static final Color updatedEdgeColor = new Color(161,74,9);
    
    protected void runAlgorithm() {
        while (!queue.isEmpty()) {
            pseudoCode.goTo("main");
            pseudoCode.nextLine();
            // pop removes the vertex ranked first by distanceComparator.
            Vertex u = queue.pop();
            u.flash(Color.blue, 500);
            u.setColor(Color.blue);
            pseudoCode.nextLine();
            stepDone();

            for (Edge e : g.outgoing(u)) {
                Vertex v = e.otherVertex(u);
                // Vertices already popped are skipped, so their distance is never changed again.
                if (!queue.contains(v))
                    continue;
                e.flash(Color.blue, 250);
                e.setColor(Color.blue);
                pseudoCode.goTo("inner");
                pseudoCode.goTo("neighb");
                Color color = getDefaultEdgeColor();
                // With u at 4 and an edge of weight 3 the candidate is 7, and v is lowered only if
                // its distance is above 7.
                double dv = getDistance(u) + e.getWeight();
                if (getDistance(v) > dv) {
                	v.setColor(Color.black);
                	Edge pe = predecessors.get(v);
                	if (pe != null)
                		pe.setColor(getDefaultEdgeColor());
                	color = updatedEdgeColor;
                	predecessors.put(v, e);
                    pseudoCode.nextLine();
                    setDistance(v, dv);
                    // The container's order depends on distances, so it is re-sorted after each
                    // change for the next pop to see the new value.
                    queue.resort();
                    pseudoCode.nextLine();
                }
                stepDone();
                // After the step the edge leaves blue: updatedEdgeColor if it lowered v, otherwise
                // the default gray.
                e.setColor(color);
            }
            u.setColor(u.isStartVertex() ? getStartVertexColor() : Color.black);
            pseudoCode.goTo("black");
        }
        pseudoCode.goTo("done");
    }

    
     public boolean modeUndirectedEdges() {return true;}

    public boolean modeDirectedEdges() {return false;}
    
    public Color getDefaultVertexColor() { return defaultColor; }

    public Color getDefaultEdgeColor() { return defaultColor; }

    public Color getStartVertexColor() { return Color.red; }

    public String intlKey() { return "Dijkstra"; }
    
    public boolean featureEdgeWeights() {return true;}
    
    protected AlgorithmControl[] createControls() {
        if (pseudoCode == null) 
            pseudoCode = new PseudoCode(pseudoLines, this);
        if (queue == null) 
            queue = new MinVertexStack(distanceComparator);
        return new AlgorithmControl[]{pseudoCode, queue};
    }

    /**
     * Needs createControls first; the queue is filled after initDistances so every vertex enters
     * with its starting distance.
     */
    protected void init() {
        pseudoCode.goTo("main");
        queue.clear();
        predecessors.clear();
		defaultColorize(g);
		System.out.println("init Distances");
		initDistances();
        for (Vertex v : g.vertices()) {
            queue.push(v);
        }
    }
}
