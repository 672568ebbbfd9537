package de.telnetec.api.visage;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Segment;
import de.telnetec.api.BlockingJob;
import de.telnetec.api.CindyObject;
import de.telnetec.api.Main;
import de.telnetec.api.VisualElement;
import de.telnetec.controls.ControlFactory;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ConstructionChangeListener;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeChangeListenerCollection;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.StringAttr;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.Tools;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Abstract superclass for Cindy's Graph algorithms. Extends <em>AnimatedAlgorithm</em> to support the animation
 * features, implements Inspectable so that we can adjust certain aspects of the algorithm, implements
 * ConstructionChangeListener so that we can remove vertices/edges if the corresponding PGElements disappear from the
 * construction.
 * <p>
 * This class handles the following tasks:
 * <ul>
 * <li>Keep references to Dispatcher and Construction
 * <li>Build/update Graph object from PGElements in construction
 * <li>Handle user marking of start/finish vertices
 * <li>Manage edge labels which are labels on the PGElements that display attribute values
 * <li>Manage appearance of PGElements (colors, size, shape, etc.)
 * <li>Remove vertices/edges if PGElements are removed
 * </ul>
 * 
 */
public abstract class GraphAlgorithm extends AnimatedAlgorithm
    implements Inspectable, ConstructionChangeListener {
    private final static Logger cat = Logger.getLogger(GraphAlgorithm.class.getName());

    public final static String INTL_PREFIX = "graphalg";

    private Main api;

    /**
     * The API is resolved from the kernel ID on the first call and cached afterwards.
     */
    public Main getApi() {
        if (api == null) {
            api = Main.getApi(getKernelID());
        }
        return api;
    }


    ArrayList<String> supportedAttributes = new ArrayList<>();

    private Vector<Attribute> vertexKeysAtts;
    private Vector<String> publicVertexKeys;

    /**
     * Attribute used to figure out if a PGElement represents a directed edge, undirected edge, or is an edge at all.
     */
    public final static String ATTR_EDGE = "edge";
    /** value for ATTR_EDGE indicating that the attributed PGElement represents an undirected edge. */
    public final static String VALUE_UNDIRECTED_EDGE = "u";
    /** value for ATTR_EDGE indicating that the attributed PGElement represents a directed edge. */
    public final static String VALUE_DIRECTED_EDGE = "d";

    /** Attribute used to figure out if a point was selected as start or finish vertex by the user. */
    public final static String ATTR_SPECIAL_VERTEX = "specialvertex";
    /**
     * value for ATTR_SPECIAL_VERTEX indicating that the attributed PGElement represents the special start vertex of a
     * graph. This isn't used in all types of graphs, though
     */
    public final static String VALUE_STARTVERTEX = "start";
    /**
     * value for ATTR_SPECIAL_VERTEX indicating that the attributed PGElement represents the special finish vertex of a
     * graph. This isn't used in all types of graphs, though
     */
    public final static String VALUE_FINISHVERTEX = "finish";

    /** Attribute used to figure out if a PGElement is a vertex of the graph. */
    public final static String ATTR_VERTEX = "vertex";
    /** Value for ATTR_VERTEX indicating that the attributed PGElement is to be treated as a vertex. */
    public final static String VALUE_VERTEX = "v";

    /**
     * A PGElement with this attribute is supposed to live and die with the element it is labeling. Mainly labels and vertex
     * points are affected.
     */
    public final static String ATTR_DEPENDANT_ON = "dep";
    /**
     * Attribute that stores the "weight" or "length" of an edge. It only makes sense if the graph is weighted
     */
    public final static String ATTR_WEIGHT = "weight";
    /**
     * Attribute that stores the "capacity" of an edge. It only makes sense if the graph has edges with capacity/flow
     */
    public final static String ATTR_CAPACITY = "capacity";
    /**
     * Attribute that stores the "flow" used in an edge. It only makes sense if the graph has edges with capacity/flow
     */
    public final static String ATTR_FLOW = "flow";

    /** Used to indicate that a graph doesn't feature any special vertices. */
    public final static int MODE_SPEC_VERTICES_NONE = 0;
    /** Used to indicate that a graph has a special start vertex. */
    public final static int MODE_SPEC_VERTICES_START = 1;
    /**
     * Used to indicate that a graph has a special start and a special finish vertex.
     */
    public final static int
            MODE_SPEC_VERTICES_STARTFINISH = MODE_SPEC_VERTICES_START + 1;

    private Vertex start;
    private Vertex finish;

    private String[] edgeKeys;
    private Vector<Attribute> edgeKeysAtts;
    private Vector<String> publicEdgeKeys;

    private String[] vertexKeys;

    /**
     * Collects the edge and vertex keys of the algorithm and creates an attribute for each key that has an ID.
     */
    protected GraphAlgorithm() {
        // This runs before any subclass field initializers, so overrides of additionalEdgeKeys(),
        // featureEdgeWeights(), featureEdgeCapacity(), additionalVertexKeys() and idFor() must not
        // depend on the subclass's own instance fields.
        String[] addE = additionalEdgeKeys();
        Vector<String> def = new Vector<>();
        if (featureEdgeWeights()) {
            def.add(ATTR_WEIGHT);
        }
        if (featureEdgeCapacity()) {
            def.add(ATTR_CAPACITY);
            def.add(ATTR_FLOW);
        }
        // Layout is the algorithm's own keys first, then weight, then capacity and flow. With
        // additionalEdgeKeys() = {"x"} and both features on, edgeKeys is {"x", "weight",
        // "capacity", "flow"}.
        edgeKeys = new String[addE.length + def.size()];
        System.arraycopy(addE, 0, edgeKeys, 0, addE.length);
        int n = addE.length;
        for (int i = 0; i < def.size(); i++) {
            edgeKeys[n++] = def.elementAt(i);
        }
        edgeKeysAtts = new Vector<>();
        publicEdgeKeys = new Vector<>();
        for (int i = 0; i < edgeKeys.length; i++) {
            String key = edgeKeys[i];
            // The third StringAttr argument is i, the position in edgeKeys, not in publicEdgeKeys.
            // A key whose idFor() is -1 gets no attribute and stays out of publicEdgeKeys, so the
            // positions used can skip values.
            int id = idFor(key);
            if (id != -1) {
                edgeKeysAtts.add(new StringAttr(ATT.TAB_GA_EXTATTS, ATT.G_GAEXT_GENERIC, i, id));
                publicEdgeKeys.add(key);
            }
        }
        String[] addV = additionalVertexKeys();
        def = new Vector<>();
        // def was just replaced by an empty Vector, so vertexKeys is a plain copy of
        // additionalVertexKeys() and the loop below adds nothing.
        vertexKeys = new String[addV.length + def.size()];
        System.arraycopy(addV, 0, vertexKeys, 0, addV.length);
        n = addV.length;
        for (int i = 0; i < def.size(); i++) {
            vertexKeys[n++] = def.elementAt(i);
        }
        vertexKeysAtts = new Vector<>();
        publicVertexKeys = new Vector<>();
        for (int i = 0; i < vertexKeys.length; i++) {
            String key = vertexKeys[i];
            int id = idFor(key);
            if (id != -1) {
                vertexKeysAtts.add(new StringAttr(ATT.TAB_GA_EXTATTS, ATT.G_GAEXT_GENERIC, i, id));
                publicVertexKeys.add(key);
            }
        }
    }

    /**
     * List of additional edge keys the algorithm wishes to store as edge labels on PGSegments.
     */
    protected String[] additionalEdgeKeys() {
        return new String[] { };
    }

    /**
     * List of additional vertex keys the algorithm wishes to store as vertex labels on PGPoints.
     */
    protected String[] additionalVertexKeys() {
        return new String[] { };
    }

    private boolean randomness = false;
    /*
     * if set, pause after every line (lineDone) instead of after every step (stepDone)
     */
    protected boolean linestep = false;


    /**
     * Graph wrapper object that knows which vertices and edges the algorithm considers to be part of it. The Graph object
     * is made available to the subclasses so that they can make queries about the graph structure.
     */
    protected Graph g = new Graph(this);

    protected static Vector<Attribute> attributes = new Vector<>();

    private AttributeChangeListenerCollection aclc = new AttributeChangeListenerCollection();

    private static int ser;

    private int linesize = 2;


    @Override
    public void removeAttributeChangeListener(AttributeChangeListener act) {
        aclc.removeAttributeChangeListener(act);
    }

    @Override
    public void addAttributeChangeListener(AttributeChangeListener act) {
        aclc.addAttributeChangeListener(act);
    }


    /* children of this inspectable: none */
    private static final Inspectable[] INSPECTABLE_CHILDREN = new Inspectable[] { };

    /**
     * Sets the Dispatcher for this Algorithm and adds all overlay controls that the algorithm provides.
     */
    public void initialize(Dispatcher dispatcher) {
        cat.debug("initialize " + this + " with " + dispatcher);
        super.setDispatcher(dispatcher);
        ControlFactory[] cfs = overlayFactories();
        for (ControlFactory cf : cfs) {
            dispatcher.ports.addOverlayControl(cf);
        }
    }

    /** Removes the overlay controls the algorithm provides. */
    public void deInitialize() {
        if (dispatcher == null) {
            cat.debug("disp null, ret " + this);
            return;
        }
        ControlFactory[] cfs = overlayFactories();
        for (ControlFactory cf : cfs) {
            cat.debug("cf = " + cf);
            dispatcher.ports.removeOverlayControl(cf);
        }
    }

    /**
     * Must return all the overlay controls that the algorithm would like to have displayed. The default implementation
     * returns the visual elements.
     * 
     * @see #visualElements()
     */
    protected ControlFactory[] overlayFactories() {
        return visualElements();
    }

    /**
     * Returns the visual elements, i.e. indicators that are not part of the underlying construction, that the algorithm
     * displays. The default implementation returns none.
     * 
     * @see #overlayFactories()
     */
    protected VisualElement[] visualElements() {
        return new VisualElement[] { };
    }

    public abstract boolean modeUndirectedEdges();

    public abstract boolean modeDirectedEdges();

    public abstract int modeSpecialVertices();

    public abstract Color getDefaultVertexColor();

    public abstract Color getDefaultEdgeColor();

    /**
     * Color of the special start vertex. Algorithms that use a start vertex must override this.
     * 
     * @see #setStartVertex(Vertex)
     */
    public Color getStartVertexColor() {
        // This throws UnsupportedOperationException unless overridden. setStartPoint() and
        // defaultColorize() call it whenever a start vertex is set, and so does vertexAppearance()
        // for the start point.
        throw new UnsupportedOperationException();
    }

    /**
     * Color of the special finish vertex.
     * 
     * @see #setFinishVertex(Vertex)
     */
    public Color getFinishVertexColor() {
        return Color.red;
    }

    public void setStartPoint(PGPoint newStart) {
        if (start != null) {
            PGElement oldStartPGE = start.getCindyObject().getPGE();
            oldStartPGE.setUserAttribute(GraphAlgorithm.ATTR_SPECIAL_VERTEX,
                    null);
            // The old start gets back the appendix of an ordinary vertex, which shows its values.
            prepareVertexForGA(start);
            // start is cleared before vertexAppearance() so that the old point gets the default
            // vertex colour and not the start colour again.
            start = null;
            vertexAppearance(oldStartPGE);
            oldStartPGE.algorithm.increaseSerialNumber();
        }

        start = getVertex(newStart);

        String userAttribute = newStart.getUserAttribute(GraphAlgorithm.ATTR_SPECIAL_VERTEX);
        // A point that was the finish vertex stops being recorded as finish, so it is not held as
        // start and finish at once.
        if (userAttribute != null && userAttribute.equals(GraphAlgorithm.VALUE_FINISHVERTEX)) {
            finish = null;
        }

        newStart.setUserAttribute(GraphAlgorithm.ATTR_SPECIAL_VERTEX,
                GraphAlgorithm.VALUE_STARTVERTEX);

        newStart.appearance.setAWTColor(getStartVertexColor());
        newStart.setLabelAppendix(" (Start)");
        newStart.algorithm.increaseSerialNumber();
    }

    private Vertex getVertex(PGPoint newStart) {
        return g.vertex(newStart);
    }

    public void setFinishPoint(PGPoint newFinish) {

        if (finish != null) {
            PGElement oldFinish = finish.getCindyObject().getPGE();
            oldFinish.setUserAttribute(GraphAlgorithm.ATTR_SPECIAL_VERTEX,
                    null);
            // vertexAppearance() gives the start colour only to the current start vertex, so the
            // old finish point goes back to the default colour.
            vertexAppearance(oldFinish);
            prepareVertexForGA(finish);
            oldFinish.algorithm.increaseSerialNumber();
        }

        finish = g.vertex(newFinish);

        String userAttribute = newFinish.getUserAttribute(GraphAlgorithm.ATTR_SPECIAL_VERTEX);
        // Mirror of setStartPoint(): a former start point is no longer recorded as start.
        if (userAttribute != null && userAttribute.equals(GraphAlgorithm.VALUE_STARTVERTEX)) {
            start = null;
        }

        newFinish.setUserAttribute(GraphAlgorithm.ATTR_SPECIAL_VERTEX,
                GraphAlgorithm.VALUE_FINISHVERTEX);
        newFinish.appearance.setAWTColor(getFinishVertexColor());
        newFinish.setLabelAppendix(" (Finish)");
        newFinish.algorithm.increaseSerialNumber();
    }


    /**
     * call setStartPoint with the relevant PGPoint.
     * 
     * 
     * @see de.telnetec.api.visage.GraphAlgorithm#setStartPoint(de.telnetec.geometry.PGPoint )
     */

    public void setStartVertex(Vertex v) {
        setStartPoint((PGPoint) v.getCindyObject().getPGE());
    }

    /**
     * call setFinishpoint with the relevant PGPoint
     * 
     * @see de.telnetec.api.visage.GraphAlgorithm#setFinishPoint(de.telnetec.geometry.PGPoint )
     */

    public void setFinishVertex(Vertex v) {
        setFinishPoint((PGPoint) v.getCindyObject().getPGE());
    }

    /**
     * Returns vertex the user selected as start vertex. This of course only makes sense if the algorithm makes distinction
     * between start and finish vertices and has set modeSpecialVertices() accordingly.
     * 
     * 
     * @see #getFinishVertex(Graph)
     * @see #modeSpecialVertices()
     */
    protected Vertex getStartVertex(Graph g) {
        // The argument is not consulted. This returns the vertex last stored by setStartPoint() or
        // prepareVertexForGA(), or null.
        return start;
    }

    /**
     * Returns vertex the user selected as finish vertex. This of course only makes sense if the algorithm makes distinction
     * between start and finish vertices and has set modeSpecialVertices() accordingly.
     * 
     * 
     * @see #getStartVertex(Graph)
     * @see #modeSpecialVertices()
     */
    protected Vertex getFinishVertex(Graph g) {
        // As with getStartVertex(), the argument is not consulted.
        return finish;
    }

    /**
     * recolors all edges, vertices
     */
    protected void defaultColorize(Graph g) {
        for (Edge edge : g.edges()) {
            edge.setColor(getDefaultEdgeColor());
        }
        for (Vertex vertex : g.vertices()) {
            // Start is tested before finish, so a vertex reporting both gets the start colour.
            if (vertex.isStartVertex()) {
                vertex.setColor(getStartVertexColor());
            } else if (vertex.isFinishVertex()) {
                vertex.setColor(getFinishVertexColor());
            } else {
                vertex.setColor(getDefaultVertexColor());
            }
        }
    }

    /**
     * Indicates whether or not the algorithm considers its graph to be weighted. If this is true, every edge gets the
     * <em>ATTR_WEIGHT</em> attribute, which is shown in its label, and the toolbar offers tools to change the weights.
     * 
     * @see #ATTR_WEIGHT
     */
    public boolean featureEdgeWeights() {
        return false;
    }

    /**
     * Indicates whether or not the algorithm considers its graph to be capacity-bound. If this is true, every edge gets the
     * <em>ATTR_CAPACITY</em> and <em>ATTR_FLOW</em> attributes, which are shown in its label as flow/capacity, and the
     * toolbar offers tools to change the capacities.
     * 
     * @see #ATTR_CAPACITY
     * @see #ATTR_FLOW
     */
    public boolean featureEdgeCapacity() {
        return false;
    }

    /**
     * Turns the given point into a vertex of the graph. Lines passing through the point are split there, in which case the
     * point is replaced by a FreePoint. The resulting point is returned.
     * 
     * @see #vertexAppearance(PGElement)
     */
    public PGElement makeVertex(PGElement pgElement) {
        // makeVertexStatic() may replace the point, so the appearance and the graph entry use the
        // returned point, not the argument.
        PGPoint newpoint = makeVertexStatic(pgElement, dispatcher, this);

        vertexAppearance(newpoint);

        prepareVertexForGA(g.addVertex(new CindyObject(dispatcher, newpoint)));

        return newpoint;
    }

    /**
     * makeVertex implementation, factored out to allow usage with dynamically created dispatcher.
     */
    public static PGPoint makeVertexStatic(PGElement pgElement, Dispatcher dispatcher, GraphAlgorithm ga) {
        cat.debug("makeVertex " + pgElement);
        // The list is cloned so that dropping macro elements below does not change the point's own
        // incidence list.
        Vector pointInci = (Vector) pgElement.incidences.clone();
        cat.debug("pointInci = " + pointInci);
        for (Iterator iterator = pointInci.iterator(); iterator.hasNext(); ) {
            PGElement element = (PGElement) iterator.next();
            if (element.isInMacro()) {
                cat
                        .debug("removing "
                                + element);
                iterator.remove();
            }

        }

        Vector<PGElement> splitLines = new Vector<>();
        for (int j = 0; j < pointInci.size(); j++) {
            // Worked example for a segment with inputs A and B. If both are among its incidences,
            // the threshold stays 3, so the segment is split only when a third point lies on it,
            // as in {A, B, P}. When the point being made a vertex is the end point A itself, the
            // incidences are just {A, B}, and the segment is left alone.
            int threshold = 3;

            PGElement edge = (PGElement) pointInci.elementAt(j);
            /*
             * The line passes through the point if it has more incidences than its defining
             * input points; inputs that are not among its incidences lower the threshold.
             */
            PGElement[] input = edge.algorithm.getInput();
            for (PGElement in : input) {
                if (!edge.incidences.contains(in)) {
                    threshold--;
                }
            }

            cat.debug("line.incidences = " + edge.incidences);
            if (edge.incidences.size() >= threshold) {
                splitLines.add(edge);
            }
        }

        // The element must be a PGPoint; any other type fails here with a ClassCastException.
        PGPoint newpoint = (PGPoint) pgElement;
        if (!splitLines.isEmpty()) {
            // The point is replaced before the splits, so both new halves are joined to the
            // FreePoint and not to the deleted point.
            newpoint = replaceWithFreePoint(newpoint, dispatcher, ga);
            for (int j = 0; j < splitLines.size(); j++) {
                PGElement line = splitLines.elementAt(j);
                // remove label
                line.appearance.setLabeled(false);
                removeDependantElements(line.label, dispatcher, ga);
                // then remove line
                dispatcher.deletePGElement(line);
                if (ga != null) {
                    // With no algorithm instance (ga null), only the construction changes; there
                    // is no Graph to update.
                    ga.g.removeEdge(line);
                }
                split(line, newpoint, dispatcher, ga);
            }
            if (ga != null) {
                // The original point was replaced by the FreePoint, so its vertex leaves the
                // graph.
                ga.g.removeVertex(pgElement);
            }

        }

        // The vertex marker is set whether or not a split happened. The returned point may differ
        // from the argument.
        newpoint.setUserAttribute(GraphAlgorithm.ATTR_VERTEX,
                GraphAlgorithm.VALUE_VERTEX);
        return newpoint;

    }


    /**
     * Remove all elements that depend on the element with the given label.
     */
    public static void removeDependantElements(String label, Dispatcher dispatcher, GraphAlgorithm ga) {
        // Matches are collected first and deleted in a second pass, so the construction's element
        // list is not changed while it is being indexed. A null label matches nothing, since
        // equals(null) is false.
        Vector<PGElement> rem = new Vector<>();
        for (int i = 0; i < dispatcher.construction.pgelements.size(); i++) {
            PGElement pgElement = dispatcher.construction.pgelements
                    .elementAt(i);
            String depOn = pgElement
                    .getUserAttribute(GraphAlgorithm.ATTR_DEPENDANT_ON);
            if (depOn != null && depOn.equals(label)) {
                rem.add(pgElement);
            }
        }
        for (int i = 0; i < rem.size(); i++) {
            final PGElement pgElement = rem
                    .elementAt(i);
            dispatcher.deletePGElement(pgElement);
            if (ga != null) {
                // The element's marker attributes decide which graph structure it is removed from.
                // An element marked as neither is only deleted from the construction.
                if (isEdge(pgElement)) {
                    ga.g.removeEdge(pgElement);
                } else if (isVertex(pgElement)) {
                    ga.g.removeVertex(pgElement);
                }
            }
        }
    }

    /**
     * Colors the given point with the start vertex color if it is the start vertex, otherwise with the default vertex
     * color.
     */
    public void vertexAppearance(PGElement pgElement) {
        if (start != null && pgElement == start.getCindyObject().getPGE()) {
            pgElement.appearance.setAWTColor(getStartVertexColor());
        } else {
            pgElement.appearance.setAWTColor(getDefaultVertexColor());
        }

    }

    /**
     * Makes the given element an undirected edge for our purposes: its end points are made vertices, the attribute
     * <em>ATTR_EDGE</em> is set to <em>VALUE_UNDIRECTED_EDGE</em>, the edge appearance is applied, the edge is added to
     * the graph and its label is created.
     */
    public Edge makeUndirectedEdge(PGElement edge) {
        // This may return a new segment when an end point had to be replaced; the nested call has
        // then registered that segment as an edge already.
        PGElement given = edge;
        edge = ensureEndPointsAreVertices(edge, dispatcher, this);
        if (edge != given)
            return g.edge(new CindyObject(dispatcher, edge));

        makeUndirectedEdgeStatic(edge);
        undirectedEdgeAppearance(edge);

        PGElement[] input = edge.algorithm.getInput();
        Edge e = g.addUndirectedEdge(g.findVertex(input[0]), g.findVertex(input[1]),
                new CindyObject(dispatcher, edge));

        fixEdgeLabel(e);
        return e;
    }

    /**
     * Allow initializing to undirected edge before any algorithm objects exist.
     */
    public static void makeUndirectedEdgeStatic(PGElement edge) {
        // This only sets the marker; no Graph entry, appearance or label is created.
        edge.setUserAttribute(GraphAlgorithm.ATTR_EDGE, GraphAlgorithm.VALUE_UNDIRECTED_EDGE);
    }

    /**
     * Makes a <em>PGSegment</em> or a <em>PGArc</em> a directed edge for our purposes. This is indicated by setting the
     * attribute <em>ATTR_EDGE</em> to <em>VALUE_DIRECTED_EDGE</em>. The edge appearance is applied, the edge is added to
     * the graph and its label is created.
     */
    public DirectedEdge makeDirectedEdge(PGElement edge) {
        edge = makeDirectedEdgeStatic(edge);
        // As in makeUndirectedEdge; the marker set above keeps a replacement segment directed.
        PGElement given = edge;
        edge = ensureEndPointsAreVertices(edge, dispatcher, this);
        if (edge != given)
            return (DirectedEdge) g.edge(new CindyObject(dispatcher, edge));

        directedEdgeAppearance(edge);
        PGElement[] endPts = endPts(edge);
        DirectedEdge directedEdge = g.addDirectedEdge(g.findVertex(endPts[0]), g.findVertex(endPts[1]),
                new CindyObject(dispatcher, edge));
        fixEdgeLabel(directedEdge);
        return directedEdge;
    }


    /**
     * Allow initializing to directed edges before any algorithm objects exist.
     */
    public static PGElement makeDirectedEdgeStatic(PGElement edge) {
        edge.setUserAttribute(GraphAlgorithm.ATTR_EDGE, GraphAlgorithm.VALUE_DIRECTED_EDGE);
        return edge;
    }

    /**
     * Creates the edge label on an edge. Also sets missing edge attributes to their default values.
     */
    public void fixEdgeLabel(Edge e) {

        final CindyObject edge = e.getCindyObject();
        String labelAppendix = "";
        for (String attr : edgeKeys) {
            if (labelAppendix.length() > 0) {
                labelAppendix = labelAppendix.concat("\n");
            }
            String userAttribute = edge.getUserAttribute(attr);
            // A missing value is filled from getDefaultValueForAttribute(), which throws
            // IllegalArgumentException for anything but weight, capacity and flow. A subclass that
            // adds keys must override it or make sure the attributes are already set.
            if (userAttribute == null) {
                edge.setUserAttribute(attr, getDefaultValueForAttribute(attr));
            }

            String str = generateLabelAppendix(edge, attr);

            if (str != null) {
                labelAppendix = labelAppendix.concat(str);
            }
        }


        // The appendix is copied into a final local so the anonymous job can capture it. An empty
        // appendix clears the label appendix by setting it to null.
        final String la = labelAppendix;
        BlockingJob job = new BlockingJob() {
            @Override
            public void executeBlocking() {
                if (la.length() > 0) {
                    edge.setLabelAppendix(la);
                } else {
                    edge.setLabelAppendix(null);
                }
            }

        };

        Tools.invokeAndWait(job);
    }

    /**
     * Makes sure that both end points of the given element are PGPoints which have an attribute &quot;vertex&quot; with
     * &quot;v&quot;.
     * <p>
     * If an end point had to be replaced, the element is deleted and a new PGSegment between the resulting vertices is
     * returned. Otherwise, the same object will be returned.
     */
    private static PGElement ensureEndPointsAreVertices(PGElement edgeElem, Dispatcher dispatcher, GraphAlgorithm ga) {
        // The direction is read before the element is deleted, so the replacement segment is of
        // the same kind.
        boolean directed = isDirectedEdge(edgeElem);
        PGElement[] endpts = endPts(edgeElem);
        PGElement[] npts = new PGElement[2];
        boolean differed = false;
        // npts keeps only the points that were replaced. Unchanged ends stay null until they are
        // filled from endpts after deletion.
        for (int i = 0; i < endpts.length; i++) {
            PGElement pt = endpts[i];
            PGElement repl = ensureVertex(pt, dispatcher, ga);
            if (repl != pt) {
                differed = true;
                npts[i] = repl;
            }
        }
        cat.debug("differed = " + differed);
        if (differed) { // replace line
            // The label is read before deletion, and dependants are looked up by it afterwards.
            String label = edgeElem.label;
            edgeElem.appearance.setLabeled(false);
            dispatcher.deletePGElement(edgeElem);
            removeDependantElements(label, dispatcher, ga);
            for (int i = 0; i < npts.length; i++) {
                if (npts[i] == null) {
                    npts[i] = endpts[i];
                }
            }
            // With an algorithm instance, joinTwoPoints() calls makeUndirectedEdge() or
            // makeDirectedEdge() again. Both end points are vertices by now, so a nested
            // ensureEndPointsAreVertices() finds nothing to replace and goes no deeper.
            edgeElem = joinTwoPoints(npts[0], npts[1], directed, dispatcher, ga);
        }
        return edgeElem;
    }

    public static PGElement[] endPts(PGElement edgeElem) {
        PGElement[] endpts;
        if (edgeElem instanceof PGSegment) {
            endpts = edgeElem.algorithm.getInput();
        } else if (edgeElem instanceof PGArc) {
            // An arc's end points are its first and third inputs; the second input is skipped.
            endpts = new PGElement[2];
            endpts[0] = edgeElem.algorithm.getInput()[0];
            endpts[1] = edgeElem.algorithm.getInput()[2];
        } else {
            // Only PGSegment and PGArc can act as edges; any other type throws
            // IllegalArgumentException.
            throw new IllegalArgumentException("unknown elem type");
        }
        return endpts;
    }


    /**
     * checks if the given pt is a valid vertex, if not, makes it one by calling makeVertex.
     */
    private static PGElement ensureVertex(PGElement pt, Dispatcher dispatcher, GraphAlgorithm ga) {
        cat.debug("Ensure Vertex on " + pt.label);
        if (!GraphAlgorithm.VALUE_VERTEX.equals(pt.getUserAttribute(GraphAlgorithm.ATTR_VERTEX))) {
            cat.debug("nonvertex: " + pt);
            // Once the point is a vertex, it must no longer be deleted together with the element
            // it depended on, so its dependency marker is cleared.
            pt.setUserAttribute(GraphAlgorithm.ATTR_DEPENDANT_ON, null);
            if (ga != null) {
                ga.addedEls.remove(pt);
                return ga.makeVertex(pt);
            } else {
                return makeVertexStatic(pt, dispatcher, ga);
            }


        } else {
            return pt;
        }
    }

    /**
     * Used if a new vertex is inserted on an edge: the whole edge is divided at the point into two edges of the same
     * kind.
     */
    private static void split(PGElement edge, PGPoint point, Dispatcher dispatcher, GraphAlgorithm ga) {
        cat.debug("I want to split line " + edge + " at " + point);
        PGElement[] endPts = endPts(edge);
        boolean directed = isDirectedEdge(edge);
        // Both halves keep the original orientation: a directed edge A to B split at P becomes A
        // to P and P to B.
        joinTwoPoints(endPts[0], point, directed, dispatcher, ga);
        joinTwoPoints(point, endPts[1], directed, dispatcher, ga);
    }

    private static boolean isDirectedEdge(PGElement candidate) {
        return GraphAlgorithm.VALUE_DIRECTED_EDGE.equals(candidate.getUserAttribute(GraphAlgorithm.ATTR_EDGE));
    }

    private static boolean isUndirectedEdge(PGElement candidate) {
        return GraphAlgorithm.VALUE_UNDIRECTED_EDGE.equals(candidate.getUserAttribute(GraphAlgorithm.ATTR_EDGE));
    }

    public static boolean isVertex(PGElement candidate) {
        return GraphAlgorithm.VALUE_VERTEX.equals(candidate.getUserAttribute(GraphAlgorithm.ATTR_VERTEX));
    }

    public static boolean isEdge(PGElement candidate) {
        return isDirectedEdge(candidate) || isUndirectedEdge(candidate);
    }

    /**
     * Replaces a construction point with a new FreePoint at the same position and makes the new point a vertex.
     * 
     * @see de.telnetec.algorithms.FreePoint
     */
    private static PGPoint replaceWithFreePoint(PGPoint point, Dispatcher dispatcher, GraphAlgorithm ga) {
        // The old point is deleted before the FreePoint is placed at its coordinates. The element
        // returned by addPGElement() is the one kept and made a vertex.
        point.appearance.setLabeled(false);
        dispatcher.deletePGElement(point);
        FreePoint alg = new FreePoint();
        alg.createOutput(dispatcher);
        PGPoint newpoint = (PGPoint) alg.getOutput()[0];
        alg.initMove(newpoint, point.coord);
        alg.initMove2();
        alg.goEnd();
        alg.recalc();
        alg.setCheckpointsToTraced();
        alg.trace();
        newpoint = (PGPoint) dispatcher.addPGElement(newpoint);
        if (ga != null) {
            ga.makeVertex(newpoint);
        } else {
            makeVertexStatic(newpoint, dispatcher, ga);
        }
        return newpoint;
    }

    /**
     * Insert a PGSegment between two PGPoints, make it a directed or undirected edge and return it.
     * 
     * @see de.telnetec.algorithms.Segment
     */
    private static PGSegment joinTwoPoints(PGElement p1, PGElement p2, boolean directed, Dispatcher dispatcher, GraphAlgorithm ga) {
        // p1 becomes the first input, which endPts() treats as the tail of a directed edge.
        PGSegment newseg = (PGSegment) dispatcher.insertAlg(new Segment(),
                new PGElement[] { p1, p2 }, true);

        if (directed) {
            if (ga != null) {
                ga.makeDirectedEdge(newseg);
            } else {
                makeDirectedEdgeStatic(newseg);
            }
        } else {
            if (ga != null) {
                ga.makeUndirectedEdge(newseg);
            } else {
                makeUndirectedEdgeStatic(newseg);
            }
        }
        return newseg;
    }

    protected String generateLabelAppendix(CindyObject pgElement, String attr) {
        // With capacity, one entry shows flow/capacity. For an element whose ID is X, the entry is
        // @{attribute(X,"flow")}/@{attribute(X,"capacity")}. Flow then returns null below so it is
        // not listed twice. Any other key gives a single @{attribute(X,"key")} entry.
        if (attr.equals(ATTR_CAPACITY)) {
            String s = "@{attribute(" + pgElement.getID() + ",\"" + ATTR_FLOW +
                    "\")}";
            s += '/';
            s += "@{attribute(" + pgElement.getID() + ",\"" + ATTR_CAPACITY +
                    "\")}";
            return s;
        } else if (attr.equals(ATTR_FLOW) && featureEdgeCapacity()) {
            return null;
        } else {
            return "@{attribute(" + pgElement.getID() + ",\"" + attr +
                    "\")}";
        }
    }


    /**
     * Applies the default edge appearance: edge color, clipping, label, line size and no arrow.
     */
    public void undirectedEdgeAppearance(PGElement pgElement) {
        pgElement.appearance.setAWTColor(getDefaultEdgeColor());
        pgElement.appearance.setClipping(1);
        pgElement.appearance.setLabeled(true);
        pgElement.setAttributeLabel(" ");
        // linesize starts at 2 and is changed through the inspector attribute with ID GA_LINESIZE.
        pgElement.appearance.setLineSize(linesize);

        // Mode 0 also clears an arrow left over from an earlier directed appearance.
        pgElement.getArrow().setMode(0);

    }

    public void directedEdgeAppearance(PGElement pgElement) {
        // The order matters. undirectedEdgeAppearance() sets arrow mode 0, and the static call
        // then turns the arrow on. Swapping the two calls would leave a directed edge without its
        // arrow.
        undirectedEdgeAppearance(pgElement);
        directedEdgeAppearanceStatic(pgElement);
    }

    /*
     * adds the arrow of a directed edge
     */
    public static void directedEdgeAppearanceStatic(PGElement pgElement) {
        pgElement.getArrow().setMode(1);
        pgElement.getArrow().setType(3);
        pgElement.getArrow().setFraction(100);
        pgElement.getArrow().setSize(5);
        pgElement.algorithm.increaseSerialNumber();
    }

    /**
     * Provides the ID of the <em>ATT</em> that handles the attribute we pass along. <em>ATTR_WEIGHT</em> and
     * <em>ATTR_CAPACITY</em> have fixed IDs; other attributes are registered using <em>ATT.Helper.registerkey</em>.
     */
    public int idFor(String attr) {
        // Weight and capacity use fixed IDs; every other key goes through
        // ATT.Helper.registerkey(). A result of -1 makes the constructor skip the key.
        if (attr.equals(ATTR_WEIGHT)) {
            return 243;
        } else if (attr.equals(ATTR_CAPACITY)) {
            return 244;
        } else
            return ATT.Helper.registerkey(attr);
    }

    public String getDefaultValueForAttribute(String attr) {
        // Weight and capacity default to "1" and flow to "0". Any other key throws
        // IllegalArgumentException, so algorithms with additional keys override this.
        if (attr.equals(ATTR_WEIGHT)) {
            return "1";
        } else if (attr.equals(ATTR_CAPACITY)) {
            return "1";
        } else if (attr.equals(ATTR_FLOW)) {
            return "0";
        } else
            throw new IllegalArgumentException();
    }

    /** Used to fetch the names of the algorithm from the Language class. */
    public abstract String intlKey();

    public final static char LEFT_ARROW = '\u2190';
    public final static char INFTY = '\u221e';

    /** All the Inspectable related attributes we support. */
    public static BooleanAttr singleStepAtt = new BooleanAttr(ATT.TAB_GRAPHALG, ATT.G_GA_GENERIC, 1, ATT.GA_SINGLESTEP);
    public static BooleanAttr lineStepAtt = new BooleanAttr(ATT.TAB_GRAPHALG, ATT.G_GA_GENERIC, 2, ATT.GA_LINESTEP);
    public static IntRange waitTimeAtt = new IntRange(ATT.TAB_GRAPHALG, ATT.G_GA_GENERIC, 5, ATT.GA_WAIT_TIME, 0, 2000);
    public static BooleanAttr randAttr = new BooleanAttr(ATT.TAB_GRAPHALG, ATT.G_GA_GENERIC, 10, ATT.GA_RAND);

    public static IntRange lineSizeAtt = new IntRange(ATT.TAB_GRAPHALG, ATT.G_GA_GENERIC, 20, ATT.GA_LINESIZE, 1, 15);

    static {
        // attributes is static, so every GraphAlgorithm shares this one Vector, and
        // getInspectableAttributes() hands out that same instance.
        attributes.add(singleStepAtt);

        attributes.add(waitTimeAtt);

        attributes.add(randAttr);

        attributes.add(lineStepAtt);
        attributes.add(lineSizeAtt);
        ser = 0;
    }

    /**
     * Returns a Vector containing all Inspectable attributes of this GraphAlgorithm. On default, this contains the
     * rudimentary stuff, i.e. stepping delay and so on.
     * 
     * @see de.telnetec.inspector.Inspectable
     */
    public Vector<Attribute> getInspectableAttributes() {
        return attributes;
    }

    /**
     * Sets the attribute identified by <em>id</em> to the value associated with <em>val</em>. Note that all we really do
     * is delegate the call to the corresponding method in the helper class <em>Inspectable.Helper</em>.
     */

    public void setAttribute(Complex id, StringPGPair val) {
        // Only the real part of id is used, truncated to int, before it is mapped to an attribute
        // name.
        Inspectable.Helper.setAttribute(this, new StringPGPair(ATT.Helper.attToString((int) id.real())), val);
    }

    public void setAttribute(StringPGPair name, StringPGPair val) {
        Inspectable.Helper.setAttribute(this, name, val);
    }

    public void setAttribute(String name, String value) {
        Inspectable.Helper.setAttribute(this, name, value);
    }

    public void setAttribute(Attribute a, AttributeValue value) throws IllegalValueException,
            UnsupportedAttributeException {
        // The case labels equal the fourth constructor argument of the static attributes (GA_SINGLESTEP,
        // GA_WAIT_TIME, GA_RAND, GA_LINESTEP, GA_LINESIZE), so change both together. An unknown ID throws
        // UnsupportedAttributeException.
        switch (a.getId()) {
            case ATT.GA_SINGLESTEP:
                waitAfterStep = value.getAsBoolean();
                break;

            case ATT.GA_WAIT_TIME:
                stepWait = value.getAsInt();
                break;
            case ATT.GA_RAND:
                randomness = value.getAsBoolean();
                break;
            case ATT.GA_LINESTEP:
                linestep = value.getAsBoolean();
                break;
            case ATT.GA_LINESIZE:
                linesize = value.getAsInt();
                break;

            default:
                throw new UnsupportedAttributeException(this, a, value);
        }
    }

    /**
     * Returns the value of the given attribute. Unknown attributes cause an UnsupportedAttributeException.
     */
    public Object getAttribute(Attribute a, CindyFormatter f) throws UnsupportedAttributeException {

        // Uses the same IDs as setAttribute(Attribute, AttributeValue).
        switch (a.getId()) {
            case ATT.GA_SINGLESTEP:
                return waitAfterStep ? Boolean.TRUE : Boolean.FALSE;

            case ATT.GA_WAIT_TIME:
                return stepWait;
            case ATT.GA_RAND:
                return (randomness ? Boolean.TRUE : Boolean.FALSE);
            case ATT.GA_LINESTEP:
                return (linestep ? Boolean.TRUE : Boolean.FALSE);
            case ATT.GA_LINESIZE:
                return linesize;
            default:
                throw new UnsupportedAttributeException(this, a, null);
        }
    }

    /** No children at the moment. */
    public Inspectable[] getInspectableChildren() {
        return INSPECTABLE_CHILDREN;
    }


    /**
     * Returns the current graph setup.
     * 
     */
    public Graph getGraph() {
        return g;
    }

    /** Constructs a new graph based on the current state of the construction. */
    public void resetGraph() {
        // g is replaced by a new object, so anyone still holding the previous Graph no longer sees
        // the algorithm's current state. The construction is read in the job thread, which is the
        // one that changes it.
        BlockingJob job = new BlockingJob() {
            @Override
            public void executeBlocking() {
                returnValue = dispatcher.construction.getGraph(dispatcher, GraphAlgorithm.this);
            }
        };
        g = (Graph) Tools.invokeAndWait(job);
    }

    /** make a new graph object based on the current construction state. */
    public Graph createGraphObject() {
        return dispatcher.construction.getGraph(dispatcher, this);
    }

    public boolean randomness() {

        return randomness;
    }


    public Vector<String> getPublicEdgeKeys() {
        return publicEdgeKeys;
    }

    public Vector<Attribute> getEdgeKeysAtts() {
        return edgeKeysAtts;
    }

    /**
     * Writes the persistent attributes of this algorithm to the parser helper.
     */
    public void write(ParserHelper ph) {
        ph.writePersistentAttributes(null, this);
    }

    /**
     * Create the default toolbar for graphed algorithms.
     * 
     * @return a toolbarspecification.
     */
    public String createToolbar() {
        return createToolbar(true);
    }

    /**
     * Create the default toolbar for graphed algorithms.
     * 
     * @param includeCreate
     *            if true and not running as applet, the toolbar starts with the action to create a graph algorithm.
     * @return a toolbarspecification.
     */
    public String createToolbar(boolean includeCreate) {
        // Example for undirected edges only, no special vertices or features, running enabled and
        // not an applet:
        // actions.CreateGraphAlgorithm();null;modes.Move();api.actions.CreateVertices();api.actions.DeleteFromGraph();api.actions.CreateEdges(algorithms.Segment);api.actions.Step();api.actions.ResetGA();api.actions.InspectGA()
        StringBuffer v = new StringBuffer();

        if (includeCreate && !Preferences.isApplet()) {
            v.append("actions.CreateGraphAlgorithm();null;");
        }
        v.append("modes.Move();api.actions.CreateVertices();api.actions.DeleteFromGraph()");
        if (this.modeUndirectedEdges()) {
            v.append(";api.actions.CreateEdges(algorithms.Segment)");
        }
        if (this.modeDirectedEdges()) {
            v.append(";api.actions.CreateDirectedEdges(algorithms.Segment)");
        }
        if (this.modeStartVertex()) {
            v.append(";api.actions.MarkStartVertex()");
        }
        if (this.modeFinishVertex()) {
            v.append(";api.actions.MarkFinishVertex()");
        }
        if (this.featureEdgeWeights()) {
            v.append(";api.actions.IncreaseWeight(1)");
            v.append(";api.actions.IncreaseWeight(-1)");
            v.append(";api.actions.SetWeightToEuclideanDistance()");
        }
        if (this.featureEdgeCapacity()) {
            v.append(";api.actions.IncreaseCapacity(1);api.actions.IncreaseCapacity(-1)");
        }
        // customModes() is appended as is, so a non-empty result must start with ';'.
        v.append(customModes());
        if (modeRunAlgo()) {
            v.append(";api.actions.Step()");
            v.append(";api.actions.ResetGA()");
        }

        if (!Preferences.isApplet() && !this.getInspectableAttributes().isEmpty()) {
            v.append(";api.actions.InspectGA()");
        }

        return v.toString();
    }

    protected String customModes() {
        return "";
    }

    private boolean modeFinishVertex() {
        return modeSpecialVertices() == MODE_SPEC_VERTICES_STARTFINISH;
    }

    /**
     * MODE_SPEC_VERTICES_STARTFINISH (2) also counts as having a start vertex, so both marking
     * tools appear for it.
     */
    private boolean modeStartVertex() {
        return modeSpecialVertices() == MODE_SPEC_VERTICES_START ||
                modeSpecialVertices() == MODE_SPEC_VERTICES_STARTFINISH;
    }

    protected boolean modeRunAlgo() {
        return true;
    }

    public String getModesForHTML() {
        // This is the same toolbar without the leading create action.
        return createToolbar(false);
    }


    public void deselectAll() {
        dispatcher.selectNone();
    }


    protected final void stepDone() {

        // Exactly one of stepDone() and lineDone() pauses, depending on linestep.
        if (!linestep)
            super.stepDone();

    }

    public void lineDone() {
        if (linestep)
            super.stepDone();
    }

    /**
     * See #edgeExists(PGElement, PGElement, Dispatcher, GraphAlgorithm). This method uses the current graph object. To get
     * a fresh state, resetGraph() must be called.
     * 
     * @param el1
     *            tail of the supposed edge
     * @param el2
     *            head of the supposed edge
     * @return true iff the two elements represent an edge in the PG.
     */
    public boolean edgeExists(PGElement el1, PGElement el2) {
        return g.edgeExists(g.findVertex(el1), g.findVertex(el2));
    }

    public static boolean edgeExists(PGElement el1, PGElement el2, Dispatcher dispatcher, GraphAlgorithm ga) {
        if (ga != null) {
            return ga.edgeExists(el1, el2);
        } else {
            // backup
            Vector v = dispatcher.construction.pgelements;
            // Without an algorithm instance, the construction is scanned directly. Only elements
            // marked as directed edges match, and only when el1 is their first end point, so
            // undirected edges are not found this way.
            for (int i = 0; i < v.size(); i++) {
                PGElement pgElement = (PGElement) v.elementAt(i);
                String edgeFlag = pgElement.getUserAttribute(GraphAlgorithm.ATTR_EDGE);
                if (GraphAlgorithm.VALUE_DIRECTED_EDGE.equals(edgeFlag)) {
                    PGElement[] els = endPts(pgElement);
                    if (els[0].equals(el1) && els[1].equals(el2)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static Edge findEdge(Vertex v1, Vertex v2, Dispatcher dispatcher, GraphAlgorithm ga) {
        if (ga != null) {
            return ga.g.findEdge(v1, v2);
        } else {
            // backup
            PGElement el1 = v1.getCindyObject().getPGE();
            PGElement el2 = v2.getCindyObject().getPGE();
            // This is the same scan as in edgeExists(); each match yields a fresh Edge that
            // belongs to no Graph.
            Vector v = dispatcher.construction.pgelements;
            for (int i = 0; i < v.size(); i++) {
                PGElement pgElement = (PGElement) v.elementAt(i);
                String edgeFlag = pgElement.getUserAttribute(GraphAlgorithm.ATTR_EDGE);
                if (GraphAlgorithm.VALUE_DIRECTED_EDGE.equals(edgeFlag)) {
                    PGElement[] els = endPts(pgElement);
                    if (els[0].equals(el1) && els[1].equals(el2)) {
                        return new Edge(v1, v2, new CindyObject(dispatcher, pgElement));
                    }
                }
            }
            return null;
        }
    }




    public static DirectedEdge findDirectedEdge(Vertex v1, Vertex v2, Dispatcher dispatcher, GraphAlgorithm ga) {
        if (ga != null) {
            return ga.g.findDirectedEdge(v1, v2);
        } else {
            // backup
            PGElement el1 = v1.getCindyObject().getPGE();
            PGElement el2 = v2.getCindyObject().getPGE();
            // This is the same scan again; a match yields a fresh DirectedEdge outside any Graph.
            Vector v = dispatcher.construction.pgelements;
            for (int i = 0; i < v.size(); i++) {
                PGElement pgElement = (PGElement) v.elementAt(i);
                String edgeFlag = pgElement.getUserAttribute(GraphAlgorithm.ATTR_EDGE);
                if (GraphAlgorithm.VALUE_DIRECTED_EDGE.equals(edgeFlag)) {
                    PGElement[] els = endPts(pgElement);
                    if (els[0].equals(el1) && els[1].equals(el2)) {
                        return new DirectedEdge(v1, v2, new CindyObject(dispatcher, pgElement));
                    }
                }
            }
            return null;
        }
    }

    /**
     * See #edgeExists(PGElement, PGElement, Dispatcher, GraphAlgorithm). This method uses the current graph object. To get
     * a fresh state, resetGraph() must be called.
     * 
     * @param v1
     *            tail of the supposed edge
     * @param v2
     *            head of the supposed edge
     * @return true iff the two vertices are joined by an edge in the graph.
     */
    public boolean edgeExists(Vertex v1, Vertex v2) {
        return g.edgeExists(v1, v2);
    }


    /**
     * Rebuilds the graph from the current construction, prepares all vertices and edge labels and determines the start and
     * finish vertex.
     * <p>
     * 
     */
    public void reverseEngineerGraph() {
        g = dispatcher.construction.getGraph(dispatcher, this);
        // start and finish are cleared first, so only vertices marked in the construction become
        // special. If several carry the same mark, the last one visited wins.
        start = null;
        finish = null;


        Vector<Vertex> vertices = g.vertices();
        for (Vertex v : vertices) prepareVertexForGA(v);

        Vector<Edge> edges = g.edges();
        for (Edge e : edges) fixEdgeLabel(e);
    }

    private void prepareVertexForGA(Vertex v) {
        CindyObject vertexObject = v.getCindyObject();

        String labelAppendix = "";
        for (String attr : vertexKeys) {
            if (labelAppendix.length() > 0) {
                labelAppendix = labelAppendix.concat("\n");
            }
            String userAttribute = vertexObject.getUserAttribute(attr);
            if (userAttribute == null) {
                // As in fixEdgeLabel(), missing values come from getDefaultValueForAttribute(),
                // which throws for keys it does not know.
                vertexObject.setUserAttribute(attr, getDefaultValueForAttribute(attr));
            }

            String str = generateLabelAppendix(vertexObject, attr);

            if (str != null) {
                labelAppendix = labelAppendix.concat(str);
            }
        }
        if (labelAppendix.length() > 0) {
            vertexObject.setLabelAppendix(labelAppendix);
        } else {
            vertexObject.setLabelAppendix(null);
        }

        // A start or finish marker replaces the key-based appendix built above rather than adding
        // to it.
        String attribute = v.getAttribute(ATTR_SPECIAL_VERTEX);
        if (attribute != null) {
            if (attribute.equals(VALUE_STARTVERTEX)) {
                start = v;
                vertexObject.setLabelAppendix(" (Start)");
            } else if (attribute.equals(VALUE_FINISHVERTEX)) {
                finish = v;
                vertexObject.setLabelAppendix(" (Finish)");
            }
        }
    }

    public boolean isSecret() {
        return false;
    }

    public void setupPythonLocals(Object py) {
    }

    public void elementAdded(Construction construction, PGElement pge) {
    }

    public void elementDeleted(Construction construction, PGElement deleted, String oldlabel) {
        if (cat.isDebugEnabled()) {
            cat
                    .debug("supposed to destroy " + deleted + ", oldlabel=" + oldlabel);
            // The graph is dumped only when debug logging is enabled, since building the dump
            // walks all vertices and edges.
            dumpGraph();
        }
        // remove the elements depending on the deleted one

        removeDependantElements(oldlabel, dispatcher, this);
        // then remove element
        if (isEdge(deleted)) {
            g.removeEdge(deleted);
            // a reverse directed edge between the same points is recreated
            if (isDirectedEdge(deleted) && !(deleted instanceof PGArc)) {
                PGElement[] inp = deleted.algorithm.getInput();
                Vertex v1 = g.findVertex(inp[1]);
                Vertex v2 = g.findVertex(inp[0]); // find backwards
                cat
                        .debug("checking for backwards arc from " + v1 + " to " + v2);
                if (g.edgeExists(v1, v2)) {
                    Edge edge = g.findEdge(v1, v2);
                    cat.debug("found " + edge + ", deleting");
                    edge.deleteFrom(dispatcher);
                    // join the points again, keeping the edge attributes
                    cat
                            .debug("joining " + inp[1] + ", " + inp[0]);
                    // The new segment runs from inp[1] to inp[0], the same direction as the edge
                    // just removed. Its key attributes are then copied from that edge, overwriting
                    // the defaults fixEdgeLabel() set while the segment was created.
                    PGSegment n = joinTwoPoints(inp[1], inp[0], true, dispatcher, this);
                    for (String edgeKey : edgeKeys) {
                        String val = edge.getAttribute(edgeKey);
                        n.setUserAttribute(edgeKey, val);
                    }
                }
            }
        } else {
            // Every deleted element not marked as an edge is passed to removeVertex(), including
            // elements that were never vertices.
            g.removeVertex(deleted);
        }
        if (cat.isDebugEnabled()) {
            dumpGraph();
        }
    }

    public void dumpGraph() {
        StringBuffer sb = new StringBuffer();
        sb.append("Vertices: ");
        Vector<Vertex> vertices = g.vertices();
        for (Vertex vertex : vertices) {
            sb.append(vertex.toString());
            sb.append(" ");
        }
        cat.debug(sb.toString());

        sb = new StringBuffer();
        sb.append("Edges: ");
        Vector<Edge> ev = g.edges();
        for (Edge anEv : ev) {
            sb.append(anEv.toString());
            sb.append(" ");
        }
        cat.debug(sb.toString());
    }

    public void constructionChanged(Construction construction) {
    }

    public void labelChanged(Construction construction) {
    }

    public Vector<Attribute> getVertexKeysAtts() {
        return vertexKeysAtts;
    }

    public Vector<String> getPublicVertexKeys() {
        return publicVertexKeys;
    }
}
