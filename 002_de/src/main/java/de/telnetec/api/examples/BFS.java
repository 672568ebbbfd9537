/*
 * Animates breadth-first search on the graph g, keeping a pseudo-code panel and a queue display in
 * step with each move. overlayFactories creates both displays, and init, runAlgorithm and the
 * show-pseudo attribute calls use them, so it must run first. Each newly reached vertex gets its
 * parent's distance plus one, and the edge that found it is colored by that distance.
 */
package de.telnetec.api.examples;

import de.telnetec.api.PseudoCode;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.api.visage.VertexQueue;
import de.telnetec.controls.ControlFactory;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;

import java.awt.Color;
import java.util.Vector;

import org.apache.log4j.Logger;

/** This example program shows how to implement 
 * breadth first search inside Cinderella 2.
 * 
 * This subclass only implements the Graph Algorithm.
 */
public class BFS extends DistanceGA  {
	private static final Logger cat = Logger.getLogger(BFS.class.getName());
    private VertexQueue queue;
    
    /**
     * Visited state is stored as a string attribute on each vertex and is compared with equals in
     * runAlgorithm.
     */
    private static final String ATTR_VISITED = "vis";
    private static final String VAL_NOT_VISITED = "nv";
    private static final String VAL_VISITED = "v";

    /**
     * A pseudo-code row's optional second entry is its label, which goTo uses to move the
     * highlight to that row.
     */
    private static final String LABEL_INIT = "Init";        
    private static final String LABEL_PUSH_S = "PushStart";
    private static final String LABEL_MAIN_LOOP = "Loop";
    private static final String LABEL_CHECK = "Check";
    private static final String LABEL_AFTER_CHECK = "Schwarz";

    // the pseudo code is a multi dimensional array of strings for the BFS algorithm
    private static final String[][] pseudoCode = new String[][] {
            {"Q \u2190 Leere Schlange", LABEL_INIT},
            { "Für jeden Knoten v richte ein" },
            { "  Farbe(v) \u2190 grau" },
            { "  Distanz(v) \u2190 \u221e" },
            { "Farbe(s) \u2190 weiß" },
            { "Distanz(s) \u2190 0" },
            { "Hänge s an Q hinten an", LABEL_PUSH_S},
            { "Solange wie Q nicht leer ist, wiederhole", LABEL_MAIN_LOOP}, 
            { "  Nimm den ersten Knoten u aus der Schlange"},
            { "  Farbe(u) \u2190 blau"},
            { "  Für jedes v, das benachbart zu u ist, prüfe", LABEL_CHECK},
            { "    Wenn Farbe(v) = grau, aktualisiere" },
            { "      Farbe(v) \u2190 rot"  },             
            { "      Distanz(v) \u2190 Distanz(u) + 1" },
            { "      Hänge v an Q hinten an" },
            { "  Farbe(u) \u2190 schwarz", LABEL_AFTER_CHECK}
    };
    
    /**
     * Built by overlayFactories and null before that call.
     */
    private PseudoCode code;

    // flag used to switch the usage of the pseudo code on and off
    public static final Attribute showPseudo = new BooleanAttr(
    		ATT.TAB_GRAPHALG, ATT.G_GA_GENERIC, 11, 
        			ATT.GA_SHOW_PSEUDO);

    /**
     * Built once when the class loads: the inherited GraphAlgorithm attributes, with showPseudo
     * added last.
     */
    protected static Vector<Attribute> attributes;
    static {
    	attributes = new Vector<Attribute>();
    	attributes.addAll(GraphAlgorithm.attributes);
    	attributes.add(showPseudo);
    }

    /**
     * Returns the shared static list itself, so a change made through it reaches every BFS
     * instance.
     */
    public Vector<Attribute> getInspectableAttributes() {
    	return attributes;
    }
    
	/**
	 * Id GA_SHOW_PSEUDO reads from the pseudo code panel, which exists only after overlayFactories
	 * has run.
	 */
	public Object getAttribute(Attribute a, CindyFormatter f) 
    		throws UnsupportedAttributeException {
    		switch(a.getId()) {
    		case(ATT.GA_SHOW_PSEUDO):
    			return code.isShowing();
    		default:
    			return super.getAttribute(a,f);
    		}
    }
    
    
    public void setAttribute(Attribute a, AttributeValue value) 
    	throws IllegalValueException, UnsupportedAttributeException {
    	// Only the show-pseudo flag is handled here; every other id is passed on to the
    	// superclass.
    	switch(a.getId()) {
		case(ATT.GA_SHOW_PSEUDO):
			code.setShowing(value.getAsBoolean());
			break;
		default:
			super.setAttribute(a, value);
    	}
   }
    
    private static final Inspectable[] CHILDREN = new Inspectable[] {
    };    
    
    public Inspectable[] getInspectableChildren() {
    	return CHILDREN;
    }

    public Color getDefaultEdgeColor() {
        return Color.gray;
    }
    
    public Color getDefaultVertexColor() {
        return Color.gray;
    }

    public Color getStartVertexColor() {
        return Color.white;
    }

    //localization key to find translated text
    public String intlKey() {return "BFS";}
    
    public boolean modeUndirectedEdges() {
        return true;
    }

    public boolean modeDirectedEdges() {
        return true;
    }
        
    /**
     * Creates the panel and queue only on the first call and returns the same pair afterwards, so
     * the overlay shows the objects the algorithm drives.
     */
    protected ControlFactory[] overlayFactories() {
      if (code == null) code = new PseudoCode(pseudoCode, this);
  	  if (queue == null) queue = new VertexQueue();
      return new ControlFactory[]{code, queue};
    }

    public void init() {
        queue.clear();
        // With a panel present, setShowing gets back its current state and goTo moves the
        // highlight to the first row.
        boolean showCode = (code == null) || code.isShowing();
        if (code != null) {
          code.setShowing(showCode);
          code.goTo(LABEL_INIT);
        }
        defaultColorize(g);
        initDistances();
    }

    public void runAlgorithm() {
      // if graph is empty dont execute the algorithm
      if (g.numVertices() == 0) {
        return;
      }
   		//	mark all vertices as not visited
      for (Vertex vertex:g.vertices()) {
        vertex.setAttribute(ATTR_VISITED, VAL_NOT_VISITED);
      }
      // if there is no start vertex, implicitly assign one
      if (getStartVertex(g) == null) {
        setStartVertex(g.randomVertex());
        setDistance(getStartVertex(g), 0.0);
      }
      // initialize the queue with the start vertex
      Vertex startVertex = getStartVertex(g);
      // Marking the start vertex visited before queuing it keeps the neighbor check from queuing
      // it again.
      startVertex.setAttribute(ATTR_VISITED,VAL_VISITED);
      cat.debug("startvertex: " + startVertex);
      code.goTo("PushStart");
      queue.add(startVertex);
      stepDone();
      while (!queue.isEmpty()) {
        code.goTo(LABEL_MAIN_LOOP);
        Vertex cur = queue.remove();
        
        // Each nextLine moves the highlight one row down: first to the dequeue row, then to the
        // row that colors u blue.
        code.nextLine();
        cur.flash(Color.blue, 500);
        cur.setColor(Color.blue);
        code.nextLine();
        stepDone();
        for (Edge edge:g.outgoing(cur)) {
          Vertex p = edge.otherVertex(cur);
          code.goTo(LABEL_CHECK);
          // With no braces, linestep decides only the flash; the rest of the loop body runs in
          // every case.
          if (linestep)
          p.flash(Color.blue,500);
          code.nextLine();
          // A vertex is marked when it is queued, not when it is removed, so it enters the queue
          // at most once. On a path s, a, b, vertex a gets distance 1 and b gets 2.
          if (p.getAttribute(ATTR_VISITED).equals(VAL_NOT_VISITED)) {
            p.flash(Color.red, 500);
            p.setColor(Color.red);
            double dist = getDistance(cur) + 1;
            edge.setColor(DFS.calculateColor((int) dist));
            // and add it to the queue
            code.nextLine();
            p.setAttribute(ATTR_VISITED, VAL_VISITED);
            setDistance(p, dist);
            code.nextLine();
            queue.add(p);
            code.nextLine();
            // stepDone pauses once for each newly found vertex, not once for each edge checked.
            stepDone();
          }
        }
        // Finished vertices turn black, except the start vertex, which returns to white.
        cur.setColor(cur.isStartVertex() ? getStartVertexColor(): Color.black);
        code.goTo(LABEL_AFTER_CHECK);
      }
    }
}
