package de.telnetec.api.examples;

import de.telnetec.api.CindyObject;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.EdgeStack;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.controls.ControlFactory;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The problem: Is there a cycle, containing all edges of a graph G exactly once?
 * This algorithm is more a simple visualization of the constructive proof of the
 * Theorem, that there is a euler cycle, if the graph consists of only one
 * connected component and every vertex has an even degree.
 * And it only uses the special case of this theorem, if the graph contains one
 * vertex with an odd degree, then there is a euler path from this vertex to another vertex with
 * an odd degree.
 * This algorithm should just find a cycle or a path, not look if this is possible or not.
 */
public class EulerTour extends GraphAlgorithm {

    /**
     * When true, each edge added by makeCycle is its own animation step instead of the whole walk
     * appearing at once.
     */
    private boolean waitDuringMakeCycle = false;

    public void undirectedEdgeAppearance(PGElement pge) {
	super.undirectedEdgeAppearance(pge);
	pge.appearance.setLineSize(5);
    }

    private static final Logger cat =
        Logger.getLogger("de.telnetec.api.examples.EulerTour");

    private static final Color COLOR_FLASH =
        Color.blue;

    private static final Color COLOR_VISITED =
        Color.green;

    private static final Color COLOR_NOT_VISITED =
        Color.green.darker();

    public static final Color COLOR_STARTVERTEX =
        Color.red;

    private static final Color COLOR_DONE = Color.white;

    private static final Color COLOR_ERROR = Color.red;

    private static final Color COLOR_EDGE_DEFAULT = COLOR_NOT_VISITED;

    private EdgeStack stack;

    /**
     * The vertex where the latest walk of makeCycle got stuck.
     */
    private Vertex walkEnd;

    /**
     * Number of the current euler tour cycle.
     */
    private int countCycles;

    /**
     * The number of edges already set.
     */
    private int countEdges;
    /**
     * Key for fetching attribute ATTR_VISITED.
     */
    private static final String ATTR_VISITED = "visited";

    /**
     * Value of ATTR_VISITED for edges not visited yet.
     */
    private static final String VAL_NOT_VISITED = "nv";

    /**
     * Value of ATTR_VISITED for visited edges.
     */
    private static final String VAL_VISITED = "v";

    /**
     * Attribute key for setting the position of the edge in the eulertour.
     */
    public static final String KEY_POSITION = "position";
    private static final String[] EDGE_KEYS = {KEY_POSITION};

    /**
     * Flashing attribute, can be set in the inspector.
     * If this is true, whenever the algorithmus visits a vertex, this vertex
     * will flash.
     */
    public final static Attribute flashAttr =
        new BooleanAttr(ATT.TAB_GRAPHALG, ATT.G_GA_GENERIC, 10, ATT.GA_FLASH);

    public final static Attribute waitCycleAttr =
        new BooleanAttr(ATT.TAB_GRAPHALG, ATT.G_GA_GENERIC, 11, ATT.GA_WAITCYLCLE);

    /**
     * true, if the position numbers of the edges in the euler tour should
     * be drawn of the edges.
     */
    private boolean drawPosition = true;
    public final static Attribute drawPositionAttr =
        new BooleanAttr(ATT.TAB_GRAPHALG, ATT.G_GA_GENERIC, 12, ATT.GA_DRAWSEQUENCELABEL);

    static protected Vector<Attribute> attributes = new Vector<Attribute>();

    static {
        attributes.addAll(GraphAlgorithm.attributes);
        attributes.add(flashAttr);
        attributes.add(waitCycleAttr);
        attributes.add(drawPositionAttr);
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
        // Ids GA_FLASH, GA_WAITCYLCLE and GA_DRAWSEQUENCELABEL map to flash, waiting during walks
        // and position drawing.
        // setAttribute must handle the same ids.
        switch (attr.getId()) {
            case ATT.GA_FLASH:
                return flash ? Boolean.TRUE : Boolean.FALSE;
            case ATT.GA_WAITCYLCLE:
                return waitDuringMakeCycle ? Boolean.TRUE : Boolean.FALSE;
            case ATT.GA_DRAWSEQUENCELABEL:
                return this.drawPosition ? Boolean.TRUE : Boolean.FALSE;
            default:
                return super.getAttribute(attr, f);
        }
    }

    protected String[] additionalEdgeKeys() {
        return EDGE_KEYS;
    }

    /**
     * overrides GraphAlgorithm
     * additional colons for eullertour algorithm.
     */
    public String getDefaultValueForAttribute(String attr) {
        // "0" means the edge is not on the tour yet. Positions handed out start at 1.
        if(attr.equals(KEY_POSITION))
            return "0";
        else return super.getDefaultValueForAttribute(attr);
    }

    /**
     * Other labels get no appendix: null is returned rather than deferring to the superclass.
     */
    protected String generateLabelAppendix(CindyObject p, String label) {
        // The label is empty while the position still has the default value, and otherwise depends
        // on the inspector value "eulertour.sequencelabel". The test compares text, so it must use
        // the same default as getDefaultValueForAttribute.
        if (label.equals(KEY_POSITION)) {
            // get the position-attribute
            String pos = "attribute("+ p.getID() + ",\"" +
                this.KEY_POSITION + "\")";
            // do not show anything, if it has the default value (==0)
            // or if it should not be drawn.
            String inParen = "@{" +
                "if("+ pos+ "==\""+
                this.getDefaultValueForAttribute(KEY_POSITION)+ "\",\"\"," +
                "if (" +
                "inspect(curgraphalgorithm(),"+
                "\"eulertour.sequencelabel\")," +
                pos +","+"\"\"))"+
                 "}";
            return inParen;
        } else return null;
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
            case ATT.GA_WAITCYLCLE:
                waitDuringMakeCycle = v.getAsBoolean();
                break;
            case ATT.GA_DRAWSEQUENCELABEL:
                this.drawPosition = v.getAsBoolean();
                break;
            default:
                super.setAttribute(attr, v);
        }
    }

    private static final Inspectable[] CHILDREN = new Inspectable[0];

    public Inspectable[] getInspectableChildren() { return CHILDREN; }

    /**
     * stack is created in overlayFactories, which must have run before this. Positions go back to
     * "0", and the start vertex is drawn larger (7 against 5).
     */
    public void init() {
        resetGraph();
        stack.clear();
        deselectAll();
        countCycles = 0;
        countEdges = 0;
        for (Edge e : g.edges()) {
            e.setColor(getDefaultEdgeColor());
            e.setAttribute(this.KEY_POSITION, "" + this.getDefaultValueForAttribute(this.KEY_POSITION));
        }
        for (Vertex w: g.vertices()) {
            if(w.isStartVertex()) w.setSize(7);
            else w.setSize(5);
        }
    }

    protected ControlFactory[] overlayFactories() {
        if (stack == null)
            stack = new EdgeStack();
        return new ControlFactory[] { stack };
    }

    /**
     * Run the euler tour construction.
     */
    public void runAlgorithm() {
        // Every edge is marked unvisited before the empty check, so getUnvisitedEdgeOut finds the
        // attribute on all edges.
        resetGraph();
        // set all edges to not visited yet
        for (Object o: g.edges()) {
            Edge e = (Edge) o;
            e.setAttribute(ATTR_VISITED, VAL_NOT_VISITED);
            e.setColor(COLOR_NOT_VISITED);
        }
        // An empty graph has no vertex to start from.
        if (g.isEmpty())
            return;

        if (getStartVertex(g) == null)
            setStartVertex(g.randomVertex());
        Vertex startVertex= getStartVertex(g);


        // The first walk starts here and pushes its edges in order. It stops only when the current
        // vertex has no unvisited edge left.
        Vertex currentVertex = startVertex;

        // do a first cycle search
        makeCycle(currentVertex);
        // continue from the vertex where the first walk ended.
        currentVertex = walkEnd;
        // Find alternative tours in the (closed) stack.
        // All Vertices, on this tours get their colors changed, if all
        // edges of the graph are in the stack, we've found the euler tour (s)
        while (!stack.isEmpty()) {
            // take the following edge
            Edge currentEdge = stack.pop();
            // follow this edge to its end, which is the next current vertex.
            // If the edge does not touch the current vertex,
            // this is not a valid eulertour (or path).
            Vertex next;
            // Edges come off the stack last-first, so the tour is read backwards from the end of
            // the latest walk. An IllegalArgumentException from otherVertex is taken to mean the
            // edge does not touch currentVertex. The edge and vertex then turn red and the run
            // stops.
            try {
                next = currentEdge.otherVertex(currentVertex);
            } catch (IllegalArgumentException ex) {
                flash(currentEdge, COLOR_ERROR, 600);
                currentEdge.setColor(COLOR_ERROR);
                currentVertex.setColor(COLOR_ERROR);
                stepDone();
                return;
            }
            currentEdge.setColor(COLOR_DONE);
            // set the position attribute of the edge in the euler tour
            currentEdge.setAttribute(this.KEY_POSITION, "" + (++countEdges));
            currentVertex = next;
            stepDone();

            // A vertex that still has unvisited edges starts a new walk. Its edges go on top of
            // the stack and are popped before the rest, which splices that subtour in at this
            // vertex.
            Edge out = getUnvisitedEdgeOut(currentVertex);
            if (out != null) {
	        flash(currentVertex, COLOR_FLASH, 300);
                makeCycle(currentVertex);
            }
        }
        stepDone();
    }

    private void makeCycle(Vertex current) {
        // The count is raised before use, so after init the first walk uses color index 1 (blue),
        // and each later walk takes the next index.
        countCycles++;
        Vertex v = current;
        do {
            // Greedy walk: take the first unvisited edge, mark it and move to its other end, until
            // stuck.
            Edge currentEdge = getUnvisitedEdgeOut(v);
            if (currentEdge == null)
                break;
            stack.push(currentEdge);
            v = currentEdge.otherVertex(v);
            // Marked before the next lookup, so the walk never takes the same edge twice.
            currentEdge.setAttribute(ATTR_VISITED, VAL_VISITED);
            currentEdge.setColor(DFS.calculateColor(countCycles));
            if (waitDuringMakeCycle)
                stepDone();
        } while (true);
        walkEnd = v;

    }

    /**
     * Find an outgoing edge of cur that has not been visited yet.
     */
    private Edge getUnvisitedEdgeOut(Vertex cur) {
        // Returns the first edge in g.outgoing order still marked "nv", or null when there is
        // none.
        Vector incidences = g.outgoing(cur);
        Edge outgoing = null;
        for (Iterator it = incidences.iterator(); it.hasNext(); ) {
            Edge edge = (Edge) it.next();
            String attribute = edge.getAttribute(ATTR_VISITED);
            if (attribute.equals(VAL_NOT_VISITED)) {
                outgoing = edge;
                break;
            }
        }
        return outgoing;
    }

    public boolean modeUndirectedEdges() { return true; }
    public boolean modeDirectedEdges() { return false;}
    public int modeSpecialVertices() {
        return 1;
    }
    public Color getDefaultVertexColor() { return
        COLOR_NOT_VISITED; }
    public Color getDefaultEdgeColor() { return
        COLOR_EDGE_DEFAULT; }
    public Color getStartVertexColor() {
        return COLOR_STARTVERTEX;
    }
    public String intlKey() {return "EulerTour";}


    /**
     * Same point size that init gives to ordinary vertices.
     */
    public void vertexAppearance(PGElement pge) {
    	super.vertexAppearance(pge);
    	pge.appearance.setPointSize(5);
    }

}
