/*
 * Animates Dijkstra's shortest-path algorithm on an undirected weighted graph, stepping through a
 * German pseudo-code listing as it goes. init clears the predecessor map, sets every distance to
 * infinity and the start vertex's distance to zero, then puts every vertex into the min-queue.
 * runAlgorithm repeatedly takes a vertex from the queue, relaxes its edges to neighbours still
 * queued, and marks the edge that last improved each vertex in the spanning-tree color. init uses
 * the pseudo-code and queue that overlayFactories creates, so overlayFactories must have run
 * first.
 */
package de.telnetec.api.examples;

import de.telnetec.api.PseudoCode;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.MinVertexStack;
import de.telnetec.api.visage.Vertex;
import de.telnetec.controls.ControlFactory;

import java.awt.Color;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class Dijkstra extends de.telnetec.api.visage.DistanceGA {

    private static final Color COLOR_NOT_VISITED = Color.gray;
    private static final String LABEL_MAIN_LOOP = "main";
    private static final String LABEL_DONE = "done";
    private static final String LABEL_COND = "neighb";
    private static final String LABEL_INNER = "inner";
    private static final String LABEL_BLACK = "black";

    private static final String[][] pseudoCode = new String[][] {
      new String[] {"Q \u2190 Leere Min-Schlange"},
      new String[] {"F\u00fcr jeden Knoten v richte ein"},
      new String[] {"  Farbe(v) \u2190 grau"},
      new String[] {"  Distanz(v) \u2190 \u221e"},
      new String[] {"Farbe(s) \u2190 rot"},
      new String[] {"Distanz(s) \u2190 0"},
      new String[] {"F\u00fcr alle v aus V"},
      new String[] {"  F\u00fcge v in Q ein"},
      new String[] {"Solange wie Q nicht leer ist, wiederhole", LABEL_MAIN_LOOP},
      new String[] {"  Nimm den kleinsten Knoten u aus der Min-Schlange" },
      new String[] {"  Farbe(u) \u2190 blau" },
      new String[] {"  F\u00fcr jedes v aus Q, das benachbart zu u ist, pr\u00fcfe",
      LABEL_INNER},
      new String[] {"    Wenn Distanz(v) > Distanz(u) + Gewicht(u,v), "+
          "aktualisiere",
          LABEL_COND},
      new String[] {"      Farbe(v) \u2190 schwarz",
          LABEL_BLACK},
      new String[] {"      Distanz(v) \u2190 Distanz(u) + Gewicht(u,v)"},
      new String[] {"  Farbe(u) \u2190 schwarz", LABEL_BLACK},
      new String[] {"Fertig", LABEL_DONE}
    };

    /**
     * The pseudocode field, which contains the dijkstra algorithm.
     */
    private PseudoCode code;

    /**
     * Stack that contains all unlabeled vertices.
     */
    private MinVertexStack stack;

    /**
     * Comperator used for the MinVertexStack. Uses the
     * Dijkstra Distances.
     */
    private static final Comparator COMP = new Comparator() {
         public int compare(Object o1, Object o2) {
             Vertex v1 = (Vertex)o1;
             Vertex v2 = (Vertex)o2;
             // The arguments are swapped, so a vertex with the smaller distance compares as
             // greater: distances 3 and 5 give Double.compare(5, 3) = 1.
             return Double.compare(getDistance(v2), getDistance(v1));
         }
     };

   /**
    * The edge through which each vertex was last reached.
    */
   private HashMap<Vertex, Edge> predecessors
       = new HashMap<Vertex, Edge>();

   private static final Color SPANNING_TREE_COLOR = new Color(161, 74, 9);

    protected void runAlgorithm () {

        while (!stack.isEmpty()) {

	    Vertex u;
            code.goTo(LABEL_MAIN_LOOP);
            code.nextLine();
            u = stack.pop();
            u.flash(Color.blue, 500);
            u.setColor(Color.blue);
            code.nextLine();

            stepDone();
            // Each vertex is removed from the queue before its edges are scanned, so neighbours
            // already taken out are skipped by the contains check below.
            for (Edge e : g.outgoing(u)) {
                Vertex v = e.otherVertex(u);

                if (!stack.contains(v)) {
                    continue;
                }
                e.flash(Color.blue, 250);
                e.setColor(Color.blue);
                code.goTo(LABEL_INNER);
                code.goTo(LABEL_COND);

		// The edge goes back to the default color unless this relaxation makes it the vertex's new
		// tree edge.
		Color edgeColor = getDefaultEdgeColor();
                double cand = getDistance(u) + e.getWeight();
                // Example: distance(u) = 2 and weight 3 give cand = 5, which beats a neighbour
                // still at INF_DIST. A vertex taken out at INF_DIST never improves anything,
                // because INF_DIST plus a positive weight exceeds INF_DIST.
                if (getDistance(v) > cand) {
                    v.setColor(Color.black);

		    // The previous tree edge is reset to the default color, so each vertex shows at most
		    // one incoming tree edge.
		    Edge prevPre = predecessors.get(v);
		    if (prevPre != null)
			prevPre.setColor(getDefaultEdgeColor());
		    edgeColor = SPANNING_TREE_COLOR;
		    predecessors.put(v, e);
                    code.nextLine();
                    setDistance(v, cand);
                    // The queue is reordered because v's distance fell after it was inserted.
                    stack.resort();
                    code.nextLine();
                }
               stepDone();
		// The color is set after stepDone, so the edge stays blue while the step is shown.
		e.setColor(edgeColor);
            }
            // The start vertex gets its own color back instead of black.
            u.setColor(u.isStartVertex()
                       ? getStartVertexColor() : Color.black);
            code.goTo(LABEL_BLACK);
        }
        code.goTo(LABEL_DONE);
    }

    public boolean modeUndirectedEdges() { return true; }
    public boolean modeDirectedEdges() { return false;}
    public Color getDefaultVertexColor() { return COLOR_NOT_VISITED; }
    public Color getDefaultEdgeColor() { return COLOR_NOT_VISITED; }
    public Color getStartVertexColor() { return Color.red; }
    public String intlKey() {return "Dijkstra";}
    public boolean featureEdgeWeights() { return true; }

    protected ControlFactory[] overlayFactories() {
        if (code == null)
            code = new PseudoCode(pseudoCode, this);
        if (stack == null) {
            stack = new MinVertexStack(COMP);
        }
        return new ControlFactory[] {code, stack };
    }

    /**
     * Reset the stack, predecessors, colors and distances.
     */
    protected void init() {
        code.goTo(LABEL_MAIN_LOOP);
        stack.clear();
	predecessors.clear();
        defaultColorize(g);
	System.out.println("init Distances");
        initDistances();
	// Vertices are queued only after initDistances, so each one enters with its starting distance.
	for (Iterator it = g.vertices().iterator();it.hasNext(); ) {
	    Vertex v = (Vertex)it.next();
	    stack.push(v);
	}
    }
}
