/*
 * Animates breadth-first search, stepping a German pseudo-code listing along with the work.
 * createControls builds the pseudo-code panel and vertex queue, init resets them with colours and
 * distances, and runAlgorithm marks every vertex unvisited, enqueues the start vertex and expands
 * the queue first-in first-out. Each newly reached vertex gets its parent's distance plus one, and
 * the edge that reached it is coloured by that distance through DFS.colorForIndex. Visit state is
 * kept in the vertex attribute "vis", either "nv" or "v".
 */
package de.telnetec.api.examples;

import inspector.FlagProperty;
import inspector.Parameter;
import inspector.Property;
import inspector.PropertyException;
import inspector.PropertyValue;

import de.telnetec.api.PseudoCode;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.api.visage.VertexQueue;
import de.telnetec.controls.AlgorithmControl;
import de.telnetec.geometry.GeometricElement;

import java.awt.Color;
import java.util.Vector;

import org.apache.log4j.Logger;

public class BFS extends DistanceAlgorithm {

	private static final Logger logger = Logger.getLogger("de.telnetec.api.examples.BFS");

    private VertexQueue queue;

    /**
     * Each row is one pseudo-code line, optionally followed by a label that goTo jumps to;
     * nextLine moves row by row from there, so the row order has to match the nextLine calls in
     * runAlgorithm.
     */
    private static final String[][] pseudoLines = {
            { "Q \u2190 Leere Schlange",     "Init" },
            { "F\u00fcr jeden Knoten v richte ein" },
            { "  Farbe(v) \u2190 grau"},
            { "  Distanz(v) \u2190 \u221e" },
            { "Farbe(s) \u2190 wei\u00df"},
            { "Distanz(s) \u2190 0"},
            { "H\u00e4nge s an Q hinten an",      "PushStart" },
            { "Solange wie Q nicht leer ist, wiederhole",  "Loop" },
            { "  Nimm den ersten Knoten u aus der Schlange" },
            { "  Farbe(u) \u2190 blau" },
            { "  F\u00fcr jedes v, das benachbart zu u ist, pr\u00fcfe",  "Check" },
            { "    Wenn Farbe(v) = grau, aktualisiere" },
            { "      Farbe(v) \u2190 rot" },
            { "      Distanz(v) \u2190 Distanz(u) + 1" },
            { "      H\u00e4nge v an Q hinten an" },
            { "  Farbe(u) \u2190 schwarz",  "Schwarz" }
    };

    private PseudoCode pseudoCode;

    public static final Property showingProperty = new FlagProperty(7, 49, 11, 63);
    /**
     * Shared by all instances: the base graph properties plus the flag that shows or hides the
     * pseudo-code panel.
     */
    protected static Vector<Property> propertyList;

    static {
        propertyList = new Vector<Property>();
        propertyList.addAll(GraphAlgorithm.baseProperties);
        propertyList.add(showingProperty);
    }

    public Vector<Property> getPropertyList() {
        return propertyList;
    }

    public Object getPropertyValue(Property d, GeometricElement origin) throws PropertyException {
        Object res = null;
        switch (d.getId()) {
        // Id 63 reads the pseudo-code panel's visibility, so pseudoCode must already exist; every
        // other id is answered by the superclass.
        case 63:
            res = pseudoCode.isShowing();
            break;
        default:
            res = super.getPropertyValue(d, origin);
        }
        return res;
    }

    public void setPropertyValue(Property d, PropertyValue l) throws PropertyException {
        switch (d.getId()) {
        case 63:
            pseudoCode.setShowing(l.booleanValue());
            break;
        default:
            super.setPropertyValue(d, l);
        }
    }

    private final static Parameter[] noParams = {};

	public Parameter[] getParameters() {
		return noParams;
	}

    public Color getDefaultEdgeColor() {return Color.gray;}

    public Color getDefaultVertexColor() {return Color.gray;}

    @Override
    public Color getStartVertexColor() {
        return Color.white;
    }

    public String intlKey() { return "BFS";}

    public boolean modeUndirectedEdges() {return true;}
    public boolean modeDirectedEdges() {return true;}

	/**
	 * Controls are built only once, so repeated calls return a new array holding the same panel
	 * and queue.
	 */
	protected AlgorithmControl[] createControls() {
        if (pseudoCode == null)
            pseudoCode = new PseudoCode(pseudoLines, this);
		if (queue == null)
			queue = new VertexQueue();
		return new AlgorithmControl[] {
			pseudoCode,
			queue,
		};
	}

	/**
	 * Needs createControls first, since queue is cleared without a null check; the showing flag is
	 * reapplied before jumping to the Init line, then colours and distances are reset.
	 */
	public void init() {
		queue.clear();
		boolean showing = pseudoCode == null || pseudoCode.isShowing();
        if (pseudoCode != null) {
            pseudoCode.setShowing(showing);
            pseudoCode.goTo("Init");
        }
		defaultColorize(g);
		initDistances();
	}

    /**
     * Returns at once on an empty graph; when no start vertex is set, a random one is picked and
     * given distance 0.
     */
    public void runAlgorithm() {
        if (g.numVertices() == 0)
            return;
        // Every vertex starts as "nv" so the neighbour check below reaches it exactly once.
        for (Vertex v : g.vertices())
            v.setAttribute("vis", "nv");
        if (getStartVertex(g) == null) {
            setStartVertex(g.randomVertex());
            setDist(getStartVertex(g), 0);
        }
        Vertex startVertex = getStartVertex(g);
        startVertex.setAttribute("vis", "v");
        logger.debug("startvertex: " + startVertex);

        pseudoCode.goTo("PushStart");
        queue.add(startVertex);
        stepDone();

        // Vertices leave in the order they entered, so distances come out level by level: start s
        // at 0, its neighbours at 1, then their unvisited neighbours at 2.
        while (!queue.isEmpty()) {
            pseudoCode.goTo("Loop");
            Vertex u = queue.remove();

            pseudoCode.nextLine();
            u.flash(Color.blue, 500);
            u.setColor(Color.blue);
            pseudoCode.nextLine();
            stepDone();

            for (Edge e : g.outgoing(u)) {
                Vertex v = e.otherVertex(u);
                pseudoCode.goTo("Check");
                if (linestep) {
                	v.flash(Color.blue, 500);
                }
                pseudoCode.nextLine();
                // Only "nv" vertices are updated and they are marked "v" before enqueueing, so
                // each vertex enters the queue at most once even when several neighbours reach it.
                if (v.getAttribute("vis").equals("nv")) {
                    v.flash(Color.red, 500);
                    v.setColor(Color.red);
                    // A neighbour of a vertex at distance 2 gets 3, and its edge takes
                    // colorForIndex(3), which is cyan from the palette.
                    double nd = getDist(u) + 1;
                    e.setColor(DFS.colorForIndex((int) nd));
                    pseudoCode.nextLine();
                    v.setAttribute("vis", "v");
                    setDist(v, nd);
                    pseudoCode.nextLine();
                    queue.add(v);
                    pseudoCode.nextLine();
                    stepDone();
                }
            }
            // The start vertex returns to its white start colour; every other vertex turns black
            // once all its neighbours are checked.
            u.setColor(u.isStartVertex() ? getStartVertexColor() : Color.black);
            pseudoCode.goTo("Schwarz");
        }
    }
}
