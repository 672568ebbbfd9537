package de.telnetec.api.examples;

import de.telnetec.api.PseudoCode;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.api.visage.VertexStack;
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

/**
 * This algorithm visualizes how a depth first search algorithm works.
 *
 */
public class DFS extends GraphAlgorithm {

    private static final Logger cat = 
        Logger.getLogger("de.telnetec.api.examples.DFS");

    /**
     * Color to use for flashing.
     */
    private static final Color COLOR_FLASH = Color.blue;

    /**
     * Color to use for vertices that have not been visited yet.
     */
    private static final Color COLOR_NOT_VISITED = Color.gray;

    public static final Color COLOR_STARTVERTEX = Color.white;

    /**
     * Seven base colors for tree edges and backtrack arrows. calculateColor derives darker and
     * brighter variants once the index runs past the end.
     */
    private static Color[] backtrackColors = new Color[] { 
        Color.red,
        Color.blue,
        Color.green,
        Color.cyan,
        Color.magenta,
        Color.orange,
        Color.yellow
    };

    private VertexStack stack;
	
    /**
     * Key for fetching attribute ATTR_VISITED.
     */
    private static final String ATTR_VISITED = "visited";

    /**
     * Value of ATTR_VISITED for vertices not visited yet.
     */
    private static final String VAL_NOT_VISITED = "nv";

    /**
     * Value of ATTR_VISITED for visited vertices.
     */
    private static final String VAL_VISITED = "v";

    /**
     * Pseudo-code for this algorithm, two-dimensional array where each element contains actual
     * pseudo code in the first place and possible label pointing at this line in the second place.
     */
    private static String[][] pseudoCode = new String[][] {
	{"s \u2190 Empty Stack", "Init"},
	{"if start is unset", "EnsureStart"},
 	{"  start = random Vertex"},
 	{"mark start as visited"},
 	{"push start onto s"},
 	{"finished = false"},
 	{"cur = start"},
 	{"while not finished", "loop"},
 	{"  for all edges e incident to cur"},
	{"    if the other end of e is not visited", "unvis"},
 	{"      dest = other end of e"},
 	{"      mark e as visited"},
 	{"      mark dest as visited"},
 	{"      push dest onto s"},
 	{"      continue while loop"},
 	{"  if s is empty", "nonunvis"},
 	{"    finished = true"},
 	{"  else"},
 	{"    backtrack = pop s"},
 	{"    add arrow from cur to backtrack"},
 	{"    cur = backtrack"}
    };

    public final static Attribute flashAttr =
        new BooleanAttr(ATT.TAB_GRAPHALG, ATT.G_GA_GENERIC, 10, ATT.GA_FLASH);

    static protected Vector<Attribute> attributes = new Vector<Attribute>();

    static {
        // Superclass attributes come first, then the flash toggle. This static list hides
        // GraphAlgorithm.attributes for this class.
        attributes.addAll(GraphAlgorithm.attributes);
        attributes.add(flashAttr); 
    }

    public Vector<Attribute> getInspectableAttributes() {
        return attributes;
    }

    /** Retrieve Attribute from Inspector (getting)
     *  
     * @param attr The requested Attribute
     * @param f Cindys formatter
     * 
     * @return The Attribute value as object
     * @throws UnsupportedAttributeException if the type was not found
     */
    public Object getAttribute(Attribute attr, CindyFormatter f) 
        throws UnsupportedAttributeException {
        // Id GA_FLASH is the flash toggle and every other id is passed up to the superclass.
        // setAttribute must handle the same id.
        switch (attr.getId()) {
        case ATT.GA_FLASH: 
            return flash ? Boolean.TRUE : Boolean.FALSE;
        default: 
            return super.getAttribute(attr,f);
        }
    }

    /** Set Attribute from Inspector (setting)
     * 
     * @param attr The requested Attribute
     * @param v An AttribteValue to set the new value
     * @throws IllegalValueException On the text field, the value has changed
     * @throws UnsupportedAttributeException up if the type was not found
     *                                       to the super class
     */
    public void setAttribute(Attribute attr, AttributeValue v) 
        throws IllegalValueException, UnsupportedAttributeException {

        switch (attr.getId()) {
        case ATT.GA_FLASH: 
            flash = v.getAsBoolean();
            break;
        default: 
            super.setAttribute(attr, v);
        }
    }

    private static final Inspectable[] CHILDREN = new Inspectable[0];

    public Inspectable[] getInspectableChildren() { return CHILDREN; }

    private PseudoCode code;

    /**
     * code and stack are created here and nowhere else. init and runAlgorithm use them without a
     * null check, so this must have run first.
     */
    protected ControlFactory[] overlayFactories() {
        if (code == null)
            code = new PseudoCode(pseudoCode, this);
        if (stack == null) 
            stack = new VertexStack();
        return new ControlFactory[] { code, 
            stack };
    }


    /**
     * Init the stack and the pseudocode.
     */
    public void init() {
        code.goTo("Init");
        stack.clear();

        defaultColorize(g);
    }

    /**
     * Run the depth first search.
     */
    public void runAlgorithm() {
        // An empty graph has no vertex to start from, so return before picking a random one.
        if (g.numVertices() == 0)
            return;

        // set all vertices to not visited yet
        for (Vertex w: g.vertices()) {
            // Reset every vertex so that marks from an earlier run don't count.
            // edgeToNonVisitedVertex reads this attribute on every neighbour.
            w.setAttribute(ATTR_VISITED, VAL_NOT_VISITED);
        }

        code.goTo("EnsureStart");
        // When a start vertex is already set, no random vertex is chosen, but the highlight still
        // moves onto that line, so both branches reach the next line alike.
        if (getStartVertex(g) == null) {
            code.nextLine();
            setStartVertex(g.randomVertex());
        } else
            code.nextLine();
        Vertex  startVertex= getStartVertex(g);
        startVertex.setAttribute(ATTR_VISITED, VAL_VISITED);
        cat.debug("startvertex: " + startVertex);
        code.nextLine();
        stack.push(startVertex);
        stepDone();

        int colorIdx = 0; // color index should change after backtrack
        boolean backtracking = false;

        // The start vertex is popped straight back off, so the stack is empty and cur is the start
        // when the loop begins. From here on the stack holds the path from the start to cur,
        // without cur itself.
        Vertex cur = stack.pop();
        code.nextLine();
        while (cur != null) {
            code.goTo("loop");
            cat.debug("now looking at "+cur);
            cat.debug("Stack: "+stack);
            if (flash)
                flash(cur, Color.blue, 500);
            Edge road = edgeToNonVisitedVertex(cur);
            if (road != null) {
                cat.debug("found nonvisited edge "+road);
                // The color index advances only on the first forward step after a backtrack. Each
                // new branch gets its own color, and a run of forward steps shares one.
                if (backtracking) {
                    backtracking = false;
                    colorIdx++;
                    cat.debug("now using color #"+colorIdx);
                }
                code.goTo("unvis");
                Vertex destination = road.otherVertex(cur);
                // cur goes back on the stack under destination. The pop at the end of the loop
                // makes destination current, and cur stays beneath it as the vertex to return to.
                stack.push(cur);
                code.nextLine();
                road.setColor(calculateColor(colorIdx));
                flash(road, COLOR_FLASH, 400);
                code.nextLine();
                destination.setAttribute(ATTR_VISITED, VAL_VISITED);
                destination.setColor(calculateColor(colorIdx));
                code.nextLine();
                stack.push(destination);
                code.nextLine(); // Jump to the end of the for loop
            } else {
                code.goTo("nonunvis");
                // No unvisited neighbour and an empty stack means cur is the start and the search
                // is complete.
                if (stack.isEmpty()) {
                    code.nextLine(); // Jump to the end of the algo
                    return;
                }
                code.nextLine(3);
                // Peek, not pop: the pop at the end of the loop is what moves cur back to this
                // vertex.
                Vertex backtrackto = stack.peek();
                cat.debug("no nonvisited edge found, backtracking");
                addCurvedArrow(cur, backtrackto, calculateColor(colorIdx));
                code.nextLine();
                backtracking = true;
                code.nextLine(); // continue
            }

            if (!stack.isEmpty())
                cur = stack.pop();
            else 
                cur = null;
            // One animation step per vertex moved to, forward or back.
            stepDone();
        }
    }

    /**
     * Calculates a color for color index colorIdx.
     * I need more colors that backtrackColors has, so i simply
     * create lighter / darker versions of the colors of backtrackColors.
     * @return the color for colorIdx
     */
    public static Color calculateColor(int colorIdx) {
        // Counts full passes over the base table. With 7 colors, index 3 is plain cyan, index 9
        // gives green darkened once, index 16 green brightened once, and index 23 green darkened
        // twice. colorIdx must not be negative.
        int overflow = colorIdx / backtrackColors.length;
        if (overflow == 0)
            return backtrackColors[colorIdx];
        else {
            Color ret = backtrackColors[colorIdx % backtrackColors.length];
            // Odd passes darken and even passes brighten, each (overflow+1)/2 times, so later
            // passes move further from the base color.
            for (int i = 0; i < ((overflow + 1) / 2); i++) {
                if (overflow % 2 == 1)
                    ret = ret.darker();
                else
                    ret = ret.brighter();
            }
            return ret;
        }
    }

    /**
     * Find an edge that is incident to a vertex that has not been visited yet.
     */
    private Edge edgeToNonVisitedVertex(Vertex cur) {
        // The pseudo-code pointer moves once to the for-loop line and once more for each edge
        // examined.
        code.nextLine();
        Vector<Edge> out = g.outgoing(cur);
        cat.debug("outgoing: "+out);
        for (Edge e : out) {
	    code.nextLine();
            Vertex other = e.otherVertex(cur);
            // Returns the first edge in g.outgoing order whose far end is unvisited. Returns null
            // when all neighbours are visited.
            if (other.getAttribute(ATTR_VISITED).equals(VAL_NOT_VISITED))
                return e;
        }
        return null;
    }

    public boolean modeUndirectedEdges() { return true; }
    public boolean modeDirectedEdges() { return false;}
    public int modeSpecialVertices() { 
        return 1;
    }
    public Color getDefaultVertexColor() { return 
        COLOR_NOT_VISITED; }
    public Color getDefaultEdgeColor() { return 
        COLOR_NOT_VISITED; }
    public Color getStartVertexColor() {
        return COLOR_STARTVERTEX;
    }
    public String intlKey() {return "DFS";}
}
