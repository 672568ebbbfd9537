/*
 * Base class for animated graph algorithms. It turns points and segments of a geometric
 * construction into graph vertices and edges, and keeps a Graph model in step with the
 * construction as elements are created or destroyed. A point's role is stored as user attributes
 * on its PGElement: "vertex", "edge", "specialvertex" and "dep". Making a point a vertex splits
 * any line running through it, and creating an edge first turns both of its endpoints into
 * vertices. The start and finish vertex fields are shared by the marking methods, colorizeVertex,
 * updateVertexLabel and reloadGraph. Inspector properties feed the step-wait, randomness,
 * line-step and vertex-size fields.
 */
package de.telnetec.api.visage;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Segment;
import de.telnetec.api.CindyObject;
import de.telnetec.api.Main;
import de.telnetec.api.VisualElement;
import de.telnetec.controls.AlgorithmControl;
import de.telnetec.controls.Settings;
import de.telnetec.geometry.Arrow;
import de.telnetec.geometry.ConstructionListener;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.AttributeRegistry;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BoundProperty;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.ListenerSupport;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.inspector.StringAttribute;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementStyle;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.DialogSupport;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

@API
public abstract class GraphAlgorithm extends AnimatedAlgorithm implements ConstructionListener, Inspectable {

	  private static final Logger logger = Logger.getLogger("de.telnetec.api.visage.GraphAlgorithm");

	  /**
	   * Filled on the first getApi call from the kernel ID and reused afterwards.
	   */
	  private Main api = null;
	  
	  /**
	   * Filled by the constructor in parallel with vertexAttributeKeys, so the key at each
	   * position belongs to the property at the same position.
	   */
	  private Vector<Property> vertexAttributes;
	  private Vector<String> vertexAttributeKeys;

	  @API
	  public static final String ATTR_EDGE = "edge";
	  @API
	  public static final String VALUE_UNDIRECTED_EDGE = "u";
	  @API
	  public static final String VALUE_DIRECTED_EDGE = "d";
	  @API
	  public static final String ATTR_SPECIAL_VERTEX = "specialvertex";
	  @API
	  public static final String VALUE_STARTVERTEX = "start";
	  @API
	  public static final String VALUE_FINISHVERTEX = "finish";
	  @API
	  public static final String ATTR_VERTEX = "vertex";
	  @API
	  public static final String VALUE_VERTEX = "v";
	  @API
	  public static final String ATTR_DEPENDANT_ON = "dep";
	  @API
	  public static final String ATTR_WEIGHT = "weight";
	  @API
	  public static final String ATTR_CAPACITY = "capacity";
	  @API
	  public static final String ATTR_FLOW = "flow";
	  
	  @API
	  public Main getApi() {
	    if (api == null) {
	      api = Main.getApi(this.getKernelID());
	    }
	    return api;
	  }
	  
	  /**
	   * Static, so every instance and subclass shares this one list, and getAttributes returns it
	   * directly.
	   */
	  protected static Vector<Property> defaultInspectors = new Vector<Property>();

	  /**
	   * The last constructor argument of each of these five properties matches one case label in
	   * setValue and getValue.
	   */
	  private static BoundProperty waitAfterStepInspector = new BoundProperty(7, 49, 1, 59);

	  private static BoundProperty linestepInspector = new BoundProperty(7, 49, 2, 62);
	  
	  private static IntRange stepWaitInspector = new IntRange(7, 49, 5, 60, 0, 2000);

	  private static BoundProperty randomnessInspector = new BoundProperty(7, 49, 10, 61);

	  private static IntRange vertexSizeInspector = new IntRange(7, 49, 20, 161, 1, 15);

	  static {
	    // Insertion order here is the order of the list that getAttributes hands to the inspector.
	    defaultInspectors.add(waitAfterStepInspector);
	    defaultInspectors.add(stepWaitInspector);
	    defaultInspectors.add(randomnessInspector);
	    defaultInspectors.add(linestepInspector);
	    defaultInspectors.add(vertexSizeInspector);
	  }

	  /** 
	   * May be overridden to provide a visual representation of an algorithm. 
	   */
	  @API
	  protected VisualElement[] visualElements() {
	    // The default empty array means getControls yields no controls, so initialize and
	    // disposeVisuals register and remove nothing.
	    return new VisualElement[0];
	  }

	  /**
	   * Override to return true, if this graph algorithm lets the user create
	   * undirected edges.
	   */
	  @API
	  public abstract boolean modeUndirectedEdges();

	  /**
	   * Override to return true, if this graph algorithm lets the user create
	   * directed edges.
	   */
	  @API
	  public abstract boolean modeDirectedEdges();

	  @API
	  public static final int MODE_SPEC_VERTICES_NONE = 0;
	  @API
	  public static final int MODE_SPEC_VERTICES_START = 1;
	  @API
	  public static final int MODE_SPEC_VERTICES_STARTFINISH = 2;

	  /**
	   * Override to change mode for marking vertices as 'start' or 'finish'.
	   */
	  @API
	  public abstract int modeSpecialVertices();

	  /**
	   * @return the color of vertices that are neither start nor finish vertex.
	   */
	  @API
	  public abstract Color getDefaultVertexColor();

	  /**
	   * @return the color of edges.
	   */
	  @API
	  public abstract Color getDefaultEdgeColor();

	  /**
	   * @return When modeSpecialVertices() does not return
	   *         MODE_SPEC_VERTICES_START, the return value needn't be
	   *         implemented.
	   */
	  @API
	  public Color getStartVertexColor() {
	    return Color.green;
	  }

	  /**
	   * @return When modeSpecialVertices() does not return
	   *         MODE_SPEC_VERTICES_STARTFINISH, the return value can be null.
	   */
	  @API
	  public Color getFinishVertexColor() {
	    return Color.red;
	  }

	  @API
	  public static final char LEFT_ARROW = '\u2190';
	  @API
	  public static final char INFTY = '\u221e';

	  /**
	   * Should the "weight" attribute be shown in the edge inspector and be
	   * available in the edge re-weighter?
	   */
	  @API
	  public boolean featureEdgeWeights() {
	    // The constructor calls this. An override therefore runs before subclass fields are
	    // initialized and must not rely on them.
	    return false;
	  }

	  /**
	   * Should the "capacity" attribute be shown in the edge inspector and be
	   * available in the capacity re-weighter? This feature is to be used for
	   * algorithms that need a residual flow concept like the ford fulkerson
	   * algorithm
	   */
	  @API
	  public boolean featureEdgeCapacity() {
	    // Like featureEdgeWeights, this is read both in the constructor and in waitForStep. When
	    // true, it adds the "capacity" and "flow" edge keys.
	    return false;
	  }

	  /**
	   * Builds edgeKeys as additionalEdgeKeys followed by the feature keys. For example,
	   * additional keys {"x"} with capacity enabled give {"x", "capacity", "flow"}. Each key with
	   * an inspector id other than -1 also gets a StringAttribute and an entry in
	   * edgeAttributeKeys.
	   */
	  protected GraphAlgorithm() {
	    new ArrayList<>();
	    randomized = false;
	    linestep = false;
	    // Starts as an empty graph bound to this algorithm; resetGraph and reloadGraph later
	    // replace it with one built from the construction.
	    graph = new Graph(this);
	    vertexSize = 2;
	    elementHandler = new ListenerSupport();

	    String[] keys = additionalEdgeKeys();

	    Vector<String> keysv = new Vector<String>();

	    if (featureEdgeWeights()) {
	      keysv.add("weight");
	    }
	    if (featureEdgeCapacity()) {
	      keysv.add("capacity");
	      keysv.add("flow");
	    }
	    // The array size is the subclass keys plus the feature keys, so the copy and the loop
	    // below fill every slot.
	    edgeKeys = new String[keys.length + keysv.size()];
	    System.arraycopy(keys, 0, edgeKeys, 0, keys.length);
	    int f = keys.length;
	    for (int i = 0; i < keysv.size(); i++) {
	      edgeKeys[f++] = (String) keysv.elementAt(i);
	    }

	    edgeAttributes = new Vector<Property>();
	    edgeAttributeKeys = new Vector<String>();
	    for (int i = 0; i < edgeKeys.length; i++) {
	      String key = edgeKeys[i];
	      // A key with id -1 stays in edgeKeys, so it is still defaulted and labelled, but it gets
	      // no inspector property. The index passed to StringAttribute is the key's position in
	      // edgeKeys, not its position in edgeAttributes.
	      int id = getInspectorId(key);
	      if (id != -1) {
	        edgeAttributes.add(new StringAttribute(17, 72, i, id));
	        edgeAttributeKeys.add(key);
	      }
	    }

	    // keysv2 stays empty, so vertexKeys holds exactly the keys from additionalVertexKeys.
	    String[] keys2 = additionalVertexKeys();
	    Vector<String> keysv2 = new Vector<String>();
	    vertexKeys = new String[keys2.length + keysv2.size()];
	    System.arraycopy(keys2, 0, vertexKeys, 0, keys2.length);
	    int f2 = keys2.length;
	    for (int i = 0; i < keysv2.size(); i++) {
	      vertexKeys[f2++] = (String) keysv2.elementAt(i);
	    }

	    vertexAttributes = new Vector<Property>();
	    vertexAttributeKeys = new Vector<String>();
	    for (int i = 0; i < vertexKeys.length; i++) {
	      String key = vertexKeys[i];
	      int id = getInspectorId(key);
	      if (id != -1) {
	        vertexAttributes.add(new StringAttribute(17, 72, i, id));
	        vertexAttributeKeys.add(key);
	      }
	    }

	  }

	  @API
	  protected String[] additionalVertexKeys() {
	    return new String[0];
	  }

	  @Override
	  public final void addGeometryListener(GeometryListener el) {
	    // Listeners are kept in elementHandler; adding and removing are final, so subclasses
	    // cannot bypass it.
	    elementHandler.add(el);
	  }

	  @Override
	  public final void removeGeometryListener(GeometryListener el) {
	    elementHandler.remove(el);
	  }

	  /**
	   * Attaches to the dispatcher first, then registers every control returned by getControls
	   * with the dispatcher's ports; disposeVisuals undoes the registration.
	   */
	  public void initialize(Dispatcher p) {
		logger.debug("initialize "+this+" with "+p);
	    super.attach(p);

	    AlgorithmControl cs[] = getControls();
	    for (AlgorithmControl cf : cs) {
	          p.ports.addControl(cf);
	    }
	    
	  }

	  public final void disposeVisuals() {
		// Returns early when no kernel is set, so calling this on an algorithm that was never
		// attached does nothing.
		if (kernel == null) {
		    logger.debug("disp null, ret "+this);
		    return;
		}
		AlgorithmControl cs[] = getControls();
	    for (AlgorithmControl cf : cs) {
	    	logger.debug("cf = "+cf);
	        kernel.ports.removeControl(cf);
	    }
	  }

	  /**
	   * Returns the array from visualElements unchanged, so overriding visualElements is enough to
	   * supply controls.
	   */
	  protected AlgorithmControl[] getControls() {
	      VisualElement[] elems = visualElements();
	      return elems;
	  }
	  
	  /**
	   * At most one start and one finish vertex are tracked. The marking methods set them,
	   * updateVertexLabel sets them from "specialvertex" attributes, and reloadGraph clears them.
	   */
	  private Vertex startVertex;

	  private Vertex finishVertex;

	  /**
	   * Unmarks the previous start point, then marks p with the start attribute, start colour and
	   * " (Start)" label. If p was the finish point, finishVertex is dropped so one point never
	   * counts as both.
	   */
	  public final void markStartPoint(PGPoint p) {
	    if (startVertex != null) {
	      PGElement old = startVertex.getCindyObject().getElement();
	      old.setUserAttribute("specialvertex", null);
	      old.setLabelAppendix(null);
	      startVertex = null;

	      // startVertex is already null here, so colorizeVertex gives the old point the default
	      // colour instead of the start colour.
	      colorizeVertex(old);
	      old.algorithm.refresh();
	    }

	    startVertex = graph.vertexOf(p);

	    // Must be read before the attribute is overwritten with "start"; afterwards the former
	    // finish role can no longer be detected.
	    String csp = p.getUserAttribute("specialvertex");
	    if (csp != null) {
	      if (csp.equals("finish")) {
	        finishVertex = null;
	      }
	    }

	    p.setUserAttribute("specialvertex", "start");
	    // The start colour is applied directly rather than through colorizeVertex.
	    p.style.setColor(getStartVertexColor());
	    p.setLabelAppendix(" (Start)");
	    p.algorithm.refresh();
	  }

	  /**
	   * Mirrors markStartPoint for the finish role. Marking the current start point as finish
	   * clears startVertex.
	   */
	  public final void markFinishPoint(PGPoint p) {
	    if (finishVertex != null) {
	      PGElement old = finishVertex.getCindyObject().getElement();
	      old.setUserAttribute("specialvertex", null);
	      // colorizeVertex only singles out the start vertex, so the old finish point falls back
	      // to the default colour here.
	      colorizeVertex(old);
	      old.setLabelAppendix(null);
	      old.algorithm.refresh();
	    }

	    finishVertex = graph.vertexOf(p);

	    String csp = p.getUserAttribute("specialvertex");
	    if (csp != null) {
	      if (csp.equals("start")) {
	        startVertex = null;
	      }
	    }

	    p.setUserAttribute("specialvertex", "finish");
	    p.style.setColor(getFinishVertexColor());
	    p.setLabelAppendix(" (Finish)");
	    p.algorithm.refresh();

	  }

	  @API
	  public void setStartVertex(Vertex v) {
	    // The cast throws ClassCastException if the vertex's element is not a PGPoint.
	    markStartPoint((PGPoint) v.getCindyObject().getElement());
	  }

	  @API
	  public void setFinishVertex(Vertex v) {
	    markFinishPoint((PGPoint) v.getCindyObject().getElement());
	  }

	  @API
	  protected Vertex getStartVertex(Graph g) {
	    // Returns the tracked field regardless of the graph argument.
	    return startVertex;
	  }

	  @API
	  protected Vertex getFinishVertex(Graph g) {
	    return finishVertex;
	  }

	  /**
	   * Colours all edges first, then the vertices. A vertex reporting both roles gets the start
	   * colour because that test comes first.
	   */
	  @API
	  protected void defaultColorize(Graph g) {
	    // colorize edges
	    Vector<Edge> el = g.edges();
	    for (Edge e : el) {
	      e.setColor(getDefaultEdgeColor());
	    }

	    Vector<Vertex> vl = g.vertices();
	    for (Vertex v : vl) {
	      if (v.isStartVertex()) {
	        v.setColor(getStartVertexColor());
	      }
	      else if (v.isFinishVertex()) {
	        v.setColor(getFinishVertexColor());
	      } else {
	        v.setColor(getDefaultVertexColor());
	      }
	    }

	  }

	  /**
	   * makeVertex may replace p with a new point at the same position. The returned point is the
	   * one that gets coloured, added to the graph and labelled, and callers must use the return
	   * value.
	   */
	  public PGElement addVertex(PGElement p) {
	    p = makeVertex(p, kernel, this);

	    colorizeVertex(p);
	    updateVertexLabel(graph.addVertex(new CindyObject(kernel, p)));
	    return p;
	  }

	  /**
	   * Makes p a vertex; without an algorithm the graph is not touched. Every line passing
	   * through p is split into two edges meeting at a fresh free point, which replaces p. The
	   * result is tagged with the vertex attribute. The incidences are cloned so that temporary
	   * elements can be dropped without altering p.
	   */
	  public static PGPoint makeVertex(PGElement p, Dispatcher kernel,
	      GraphAlgorithm algo) {
		logger.debug("makeVertex "+p);
	    Vector pointInci = (Vector) p.incidences.clone();
	    logger.debug("pointInci = "+pointInci);

	    // drop temporary elements
	    Iterator iter = pointInci.iterator();
	    while (iter.hasNext()) {
	      PGElement od = (PGElement) iter.next();
	      if (od.isTemporary()) {
	    	 logger.debug("removing "+od);
	        iter.remove();
	      }
	    }

	    // lines that pass through the point and have to be split there
	    Vector lines = new Vector();
	    for (int i = 0; i < pointInci.size(); i++) {
	      PGElement line = (PGElement) pointInci.elementAt(i);
	      // The threshold starts at 3 and drops by one for each input of the line missing from the
	      // line's incidences. For example, a segment whose two inputs are both incident needs at
	      // least three incidences, its two inputs plus another element such as p, to count as a
	      // line to split.
	      int endpoints = 3;

	      for (PGElement d : line.algorithm.getInputs()) {
	        if (!line.incidences.contains(d)) {
	          endpoints--;
	        }
	      }
	      logger.debug("line.incidences = "+line.incidences);

	      if (line.incidences.size() >= endpoints) {

	        lines.add(line);
	      }
	    }

	    PGPoint v = (PGPoint) p;

	    // When any line must be split, p is hidden and removed. A FreePoint is built at p's
	    // position by running prepare, computeOutputs, updateOutputs, validate and commit in
	    // order, and its output point is added to the kernel.
	    if (!lines.isEmpty()) {
	      PGPoint oldPoint = (PGPoint) p;

	      ElementStyle es = p.style;
	      es.visible = false;

	      // replace the point by a new free point at the same position
	      kernel.removeElement(oldPoint);
	      FreePoint fp = new FreePoint();
	      fp.setDispatcher(kernel);
	      PGPoint dummyPoint = (PGPoint) fp.getOutputs()[0];
	      fp.setPosition(dummyPoint, oldPoint.position);
	      fp.prepare();
	      fp.computeOutputs();
	      fp.updateOutputs();
	      fp.validate();
	      fp.commit();
	      PGPoint newPoint = (PGPoint) kernel.addElement(dummyPoint);

	      if (algo != null) {
	        algo.addVertex(newPoint);
	      } else {
	        // Without an algorithm, the new point goes through makeVertex again, which at least
	        // tags it with the vertex attribute.
	        makeVertex(newPoint, kernel, algo);
	      }
	      v = newPoint;

	      for (int i = 0; i < lines.size(); i++) {
	        PGElement line = (PGElement) lines.elementAt(i);

	        es = line.style;
	        es.visible = false;

	        String oldLabel = line.label;
	        // Elements whose "dep" attribute names this line are removed before the line itself
	        // disappears.
	        updateDependents(oldLabel, kernel, algo);

	        kernel.removeElement(line);
	        if (algo != null) {
	          algo.graph.removeEdgeElement(line);
	        }

	        // Replaces the removed line with two segments from its endpoints to the new point,
	        // keeping its direction.
	        PGElement[] etpoints = splitLine(line, v, kernel, algo);
	      }

	      if (algo != null) {
	        // Drops the replaced point from the graph in case it was already registered as a
	        // vertex.
	        algo.graph.removeVertexElement(p);
	      }

	    }

	    PGPoint pgp = v;

	    pgp.setUserAttribute("vertex", "v");

	    return v;
	  }
	
	
	/**
	 * Removes all elements that depend on the element with the given label.
	 */
	public static void updateDependents(String oldLabel, Dispatcher kernel, GraphAlgorithm algo) {
        // Matches are collected first and removed afterwards. Removing inside the index loop over
        // the construction's elements would shift later elements and skip some of them.
        Vector<PGElement> dependies = new Vector<PGElement>();
        for (int i=0; i<kernel.construction.elements.size(); i++) {
          PGElement o = kernel.construction.elements.elementAt(i);
          String dep = o.getUserAttribute("dep");
          if (dep != null && dep.equals(oldLabel)) {
            dependies.add(o);
          }
        }
        for (int i=0; i<dependies.size(); i++) {
          PGElement o = dependies.elementAt(i);
          
          kernel.removeElement(o);
          if (algo != null) {
            // The graph is updated according to the element's tag. Elements tagged as neither
            // vertex nor edge are only removed from the kernel.
            if (isEdge(o)) {
              algo.graph.removeEdgeElement(o);
            } else if (isVertex(o)) {
              algo.graph.removeVertexElement(o);
            }
          }
        }
      }

	  
	   /** colorize a vertex with the start vertex color or the default vertex color
	   * @param vertex 
	   */
	  // may be overriden if necessary
	  public void colorizeVertex(PGElement vertex) {
	    // Compares by identity with the start vertex's element. Every other point, including the
	    // finish vertex, gets the default vertex colour.
	    if (startVertex != null) {
	      boolean isStart = vertex == startVertex.getCindyObject().getElement();
	      if (isStart) {
	        vertex.style.setColor(getStartVertexColor());
	        return;
	      }
	    }
	    vertex.style.setColor(getDefaultVertexColor());

	  }

	  /**
	   * Both endpoints are made vertices first; this may replace the segment with a rebuilt one.
	   * The edge is tagged "u", styled, added to the graph between the vertices found for its two
	   * inputs, and labelled.
	   */
	  public final Edge createUndirectedEdge(PGElement edge) {
	    edge = ensureVertexEndpoints(this, kernel, edge);

	    markUndirected(edge);
	    styleEdge(edge);

	    PGElement[] pts = edge.algorithm.getInputs();
	    Edge e = graph.addUndirectedEdge(graph.findVertex(pts[0]), graph
	        .findVertex(pts[1]), new CindyObject(kernel, edge));
	    updateEdgeLabel(e);
	    return e;
	  }

	  /**
	   * Turns the endpoints of the edge into vertices; if an endpoint had to be
	   * replaced, the edge is rebuilt between the new endpoints.
	   */
	  private static PGElement ensureVertexEndpoints(GraphAlgorithm algo, Dispatcher kernel,
	      PGElement edge) {
	    // The direction is read before anything is removed so that a rebuilt edge keeps it.
	    // newEnds only holds replaced endpoints; the gaps are filled from the originals. For
	    // example, with ends {A, B} where only B is replaced by B', newEnds becomes {A, B'} and a
	    // new segment A–B' takes the old edge's place.
	    boolean wasDirected = isDirected(edge);
	    PGElement[] ends = getEndpoints(edge);
	    PGElement[] newEnds = new PGElement[2];
	    boolean differed = false;
	    for (int i = 0; i < ends.length; i++) {
	      PGElement vertex = ensureVertex(algo, kernel, ends[i]);
	      if (vertex != ends[i]) {
	        differed = true;
	        newEnds[i] = vertex;
	      }
	    }
	    logger.debug("differed = " + differed);
	    if (differed) {
	      String oldLabel = edge.label;
	      edge.style.visible = false;
	      // The old edge is removed from the kernel before its dependents are removed by label.
	      kernel.removeElement(edge);
	      updateDependents(oldLabel, kernel, algo);
	      for (int i = 0; i < 2; i++) {
	        if (newEnds[i] == null) {
	          newEnds[i] = ends[i];
	        }
	      }
	      edge = createSegment(newEnds[0], newEnds[1], wasDirected, kernel, algo);
	    }
	    return edge;
	  }

	  /**
	   * Returns p itself if it already carries the vertex tag. Otherwise p is turned into a vertex
	   * and the possibly replaced point is returned. It is also dropped from the algorithm's
	   * pendingElements.
	   */
	  private static PGElement ensureVertex(GraphAlgorithm algo, Dispatcher kernel, PGElement p) {
	    logger.debug("Ensure Vertex on " + p.label);
	    if (!"v".equals(p.getUserAttribute("vertex"))) {
	      logger.debug("nonvertex: " + p);
	      // Clearing "dep" means updateDependents will no longer delete this point together with
	      // the element it depended on.
	      p.setUserAttribute("dep", null);
	      if (algo != null) {
	        algo.pendingElements.remove(p);
	        return algo.addVertex(p);
	      }
	      return makeVertex(p, kernel, algo);
	    }
	    return p;
	  }

	  public static void markUndirected(PGElement seg) {
	    seg.setUserAttribute("edge", "u");
	  }

	  public final DirectedEdge createDirectedEdge(PGElement edge) {
	    // The "d" tag is set before ensureVertexEndpoints so that isDirected sees it there and a
	    // rebuilt segment is created as directed too.
	    edge = markDirected(edge);
	    edge = ensureVertexEndpoints(this, kernel, edge);
	    styleDirectedEdge(edge);

	    // getEndpoints is used here, unlike in createUndirectedEdge, so an Arrow contributes its
	    // first and third inputs.
	    PGElement[] pts = getEndpoints(edge);
	    DirectedEdge e = graph.addDirectedEdge(graph
	        .findVertex(pts[0]), graph.findVertex(pts[1]), new CindyObject(kernel, edge));
	    updateEdgeLabel(e);
	    return e;
	  }

	  public static PGElement markDirected(PGElement edge) {
	    edge.setUserAttribute("edge", "d");
	    return edge;
	  }

	  /**
	   * Fills in default values for missing keys, then joins one label part per key with newlines.
	   * The appendix is applied later through DialogSupport.invokeLater rather than immediately. A
	   * key without a value must be one that defaultValue accepts, or defaultValue throws.
	   */
	  private void updateEdgeLabel(Edge edge) {
	    CindyObject co = edge.getCindyObject();
	    String t = "";
	    for (String k : edgeKeys) {
	      if (t.length() > 0) {
	        t += "\n";
	      }
	      String v = co.getUserAttribute(k);
	      if (v == null) {
	        // With keys {"capacity", "flow"}, the text becomes the flow/capacity expression, then
	        // a newline, and the flow part adds nothing after that newline.
	        co.setUserAttribute(k, defaultValue(k));
	      }
	      String ll = buildLabelPart(co, k);
	      if (ll != null) {
	        t += ll;
	      }
	    }
	    DialogSupport.invokeLater(new LabelAppendixAction(this, t, co));
	  }

	  /**
	   * @return the two endpoints of the given edge.
	   */
	  public static PGElement[] getEndpoints(PGElement element) {
	    // A PGSegment yields its inputs array as returned by the algorithm. An Arrow yields its
	    // first and third inputs. Any other element type throws IllegalArgumentException,
	    // including elements tagged as edges.
	    PGElement[] q = null;

	    if (element instanceof PGSegment) {
	      q = element.algorithm.getInputs();
	    } else if (element instanceof Arrow) {
	      q = new PGElement[2];
	      q[0] = element.algorithm.getInputs()[0];
	      q[1] = element.algorithm.getInputs()[2];
	    } else {
	      throw new IllegalArgumentException("unknown elem type");
	    }
	    return q;
	  }

	  private static boolean isDirected(PGElement segment) {
	    return "d".equals(segment.getUserAttribute("edge"));
	  }

	  public static boolean isVertex(PGElement v) {
	    return "v".equals(v.getUserAttribute("vertex"));
	  }

	  public static boolean isEdge(PGElement element) {
	    // An element is an edge when its "edge" tag is "d" or "u".
	    return isDirected(element) || "u".equals(element.getUserAttribute("edge"));
	  }

	  /**
	   * With an algorithm, the answer comes from the graph's edgeExists. Without one, the
	   * construction is scanned for "d"-tagged elements running from a to b in that order, so an
	   * edge from b to a is not found.
	   */
	  public static boolean hasDirectedEdge(PGElement a, PGElement b, Dispatcher k,
	      GraphAlgorithm algo) {
	    if (algo != null) {
	      return algo.graph.edgeExists(algo.graph.findVertex(a), algo.graph
	          .findVertex(b));
	    }
	    Vector v = k.construction.elements;
	    for (int i = 0; i < v.size(); i++) {
	      PGElement x = (PGElement) v.elementAt(i);
	      if ("d".equals(x.getUserAttribute("edge"))) {
	        PGElement[] ends = getEndpoints(x);
	        if (ends[0].equals(a) && ends[1].equals(b)) {
	          return true;
	        }
	      }
	    }
	    return false;
	  }

	  /**
	   * Without an algorithm, the scan matches ends in order. It returns a new DirectedEdge
	   * wrapper for the first match, which belongs to no Graph.
	   */
	  public static DirectedEdge findDirectedEdgeBetween(Vertex a, Vertex b,
	      Dispatcher k, GraphAlgorithm algo) {
	    if (algo != null) {
	      return algo.graph.findDirectedEdge(a, b);
	    }
	    PGElement a2 = a.getCindyObject().getElement();
	    PGElement b2 = b.getCindyObject().getElement();
	    Vector v = k.construction.elements;
	    for (int i = 0; i < v.size(); i++) {
	      PGElement x = (PGElement) v.elementAt(i);
	      if ("d".equals(x.getUserAttribute("edge"))) {
	        PGElement[] ends = getEndpoints(x);
	        if (ends[0].equals(a2) && ends[1].equals(b2)) {
	          return new DirectedEdge(a, b, new CindyObject(k, x));
	        }
	      }
	    }
	    return null;
	  }

	  /**
	   * Splitting A–B at P yields A–P and P–B. A directed A→B becomes A→P and P→B because each
	   * part is created with the original direction.
	   */
	  private static PGElement[] splitLine(PGElement line, PGPoint at,
	      Dispatcher kernel, GraphAlgorithm algo) {
	    logger.debug("I want to split line "+line+" at "+at);

	    PGElement endpoints[] = getEndpoints(line);
	    boolean wasDirected = isDirected(line);

	    PGElement e1 = createSegment(endpoints[0], at, wasDirected, kernel, algo);
	    PGElement e2 = createSegment(at, endpoints[1], wasDirected, kernel, algo);

	    return new PGElement[] { e1, e2 };
	  }

	  /**
	   * Runs a Segment algorithm on the kernel with inputs a and b. With an algorithm, the result
	   * is registered as a graph edge, which rechecks its endpoints; otherwise it is only tagged.
	   */
	  private static PGSegment createSegment(PGElement a, PGElement b,
	      boolean directed, Dispatcher k, GraphAlgorithm algo) {
	    PGSegment segment = (PGSegment) k.runAlgorithm(
	        new Segment(),
	        new PGElement[] {a, b}, true);

	    if (directed) {
	      if (algo != null) {
	        algo.createDirectedEdge(segment);
	      } else {
	        markDirected(segment);
	      }
	    } else {
	      if (algo != null) {
	        algo.createUndirectedEdge(segment);
	      } else {
	        markUndirected(segment);
	      }
	    }

	    return segment;
	  }

	  /**
	   * For an element named s1, the key "capacity" gives
	   * @{attribute(s1,"flow")}/@{attribute(s1,"capacity")}, so flow and capacity appear as one
	   * fraction. With the capacity feature on, "flow" gives null because it is already part of
	   * that fraction.
	   */
	  protected String buildLabelPart(CindyObject co, String key) {
	    if (key.equals("capacity")) {
	      String c = "@{attribute("+co.getElementName()+",\""+GraphAlgorithm.ATTR_FLOW+"\")}";
	      c+="/";
	      c+="@{attribute("+co.getElementName()+",\""+GraphAlgorithm.ATTR_CAPACITY+"\")}";
	      return c;
	    } else if (key.equals("flow") && featureEdgeCapacity()) {
	      return null;
	    } else {
	      return "@{attribute("+co.getElementName()+",\""+key+"\")}";
	    }

	  }

	  /**
	   * Line width follows the vertexSize inspector value. The caption is a single space, and the
	   * arrow type is set to 0, so calling this alone removes any arrow decoration.
	   */
	  public void styleEdge(PGElement edge) {
	    edge.style.setColor(getDefaultEdgeColor());
	    edge.style.lineStyle = 1;
	    edge.style.visible = true;
	    edge.setCaption(" ");
	    edge.style.size=vertexSize;
	    edge.getDecoration().setArrowType(0);
	  }

	  /**
	   * styleArrow must run after styleEdge, which resets the arrow type.
	   */
	  public final void styleDirectedEdge(PGElement arrow) {
	    styleEdge(arrow);
	    styleArrow(arrow);
	  }
	  
	  /**
	   * Sets the arrow type, shape, position and size, then refreshes the element's algorithm so
	   * the decoration is redrawn.
	   */
	  public static void styleArrow(PGElement arrow) {
	    arrow.getDecoration().setArrowType(1);

	    arrow.getDecoration().setArrowShape(3);
	    arrow.getDecoration().setArrowPosition(100);
	    arrow.getDecoration().setArrowSize(5);

	    arrow.algorithm.refresh();
	  }

	  /**
	   * Order matters: it fixes the order of label lines, the keys that get defaults, and the keys
	   * whose values are copied when destroyElement rebuilds an arc.
	   */
	  private String[] edgeKeys;

	  private Vector<Property> edgeAttributes;

	  private Vector<String> edgeAttributeKeys;

	  private String[] vertexKeys;
	  
	  /**
	   * "weight" and "capacity" have fixed ids, and every other key, "flow" included, is looked up
	   * in AttributeRegistry. The constructor treats -1 as meaning the key has no inspector.
	   */
	  private static int getInspectorId(String a) {
	    if (a.equals("weight")) {
	      return 243;
	    } else if (a.equals("capacity")) {
	      return 244;
	    } else {
	      return AttributeRegistry.getId(a);
	    }
	  }

	  /**
	   * Gives "1" for weight and capacity and "0" for flow. Any other key throws, so subclasses
	   * that add vertex or edge keys must preset those values or override this.
	   */
	  public String defaultValue(String k) {
	    if (k.equals("weight")) {
	      return "1";
	    } else if (k.equals("capacity")) {
	      return "1";
	    } else if (k.equals("flow")) {
	      return "0";
	    }
	    throw new IllegalArgumentException();
	  }

	  /**
	   * Override this method to provide additional edge attibutes. It is your responsibility not
	   * to conflict with default keys like "weight".
	   */
	  @API
	  protected String[] additionalEdgeKeys() {
	    return new String[0];
	  }

	  @Override
	  public Vector<Property> getAttributes() {
	    // Every instance returns the same shared static list.
	    return defaultInspectors;
	  }

	  private boolean randomized;

	  private int vertexSize;

	  private static final Inspectable[] noSubInspectors = new Inspectable[0];
	  
	  @Load
	  public void setAttribute(Complex c0, StringPGPair value) {
	    // The real part of c0 is truncated to an int id and mapped back to an attribute name; for
	    // example, 61.0 becomes id 61.
	    InspectableAttributes.loadAttribute(this,
	        new StringPGPair(AttributeRegistry.getName((int) c0.real)), value);
	  }

	  @Override
	  @Load
	  public void setAttribute(StringPGPair var_name, StringPGPair value) {
	    InspectableAttributes.loadAttribute(this, var_name, value);
	  }

	  /**
	   * Sets the attribute with the given name to the given value.
	   * @param attributename - name of the attribute to change
	   * @param aValue - new value
	   */
	  @Override
	  public final void setAttributeValue(String attributename, String aValue) {
	    // Looks the property up by name and loads the value through InspectableAttributes.
	    InspectableAttributes.loadAttributeByName(this, attributename, aValue);
	  }

	  @Override
	  public void setValue(Property a0, AttributeValue v1) throws PropertyException {
	    // Dispatches on the property id; waitAfterStep and stepWait are inherited fields. Any id
	    // not listed throws PropertyException.
	    switch (a0.getId()) {
	      case 59: // wait after step
	        waitAfterStep = v1.getBoolean();
	        break;
	        
	      case 60: // step wait
	        stepWait = v1.getInt();
	        break;
	        
	      case 61: // randomness
	        randomized = v1.getBoolean();
	        break;
	        
	      case 62: // line step by line
	          linestep = v1.getBoolean();
	          break;
	        
	      case 161: // vertex size
	        vertexSize = v1.getInt();
	        break;
	        
	      default:
	        throw new PropertyException(this, a0, v1);
	    }
	  }

	  @Override
	  public Object getValue(Property a0, GeometryContext geo) throws PropertyException {
	    // The boolean properties return Boolean constants and the int properties are autoboxed to
	    // Integer. An unknown id throws PropertyException.
	    switch (a0.getId()) {
	      case 59: // wait after step
	        if (waitAfterStep)
	          return Boolean.TRUE;
	        else
	          return Boolean.FALSE;

	      case 60: // step wait
	        return stepWait;

	      case 61: // randomness
	        if (randomized)
	          return Boolean.TRUE;
	        else
	          return Boolean.FALSE;
	      case 62: // line step by line
	          if (linestep)
	            return Boolean.TRUE;
	          else
	            return Boolean.FALSE;
	      case 161: // vertex size
	        return vertexSize;
	        
	      default:
	        throw new PropertyException(this, a0, null);
	    }
	  }

	  @Override
	  public Inspectable[] getChildren() {
	    return noSubInspectors;
	  }

	  @API
	  public Graph getGraph() {
	    return graph;
	  }

	  @API
	  public void resetGraph() {
	    // Rebuilds the graph from the construction, but unlike reloadGraph it leaves the start and
	    // finish fields and all labels unchanged.
	    graph = kernel.construction.buildGraph(kernel,this);
	  }

	  @API
	  public Graph createGraphObject() {
	    // Builds a separate graph from the construction without replacing the graph field.
	    return kernel.construction.buildGraph(kernel,this);
	  }

	  @API
	  protected Graph graph;

	  @API
	  public boolean randomness() {
	    return randomized;
	  }

	  public final Vector<String> getEdgeAttributeKeys() {
	    return edgeAttributeKeys;
	  }

	  public final Vector<Property> getEdgeAttributes() {
	    return edgeAttributes;
	  }

	  public final String getCreateScript() {
	    return waitForStep(true);
	  }
	  
	  /**
	   * Builds a semicolon-separated action script from the algorithm's modes and features. For
	   * example, with undirected edges only, START mode, weights, stepping and unrestricted
	   * settings, it yields
	   * actions.CreateGraphAlgorithm();null;modes.Move();api.actions.CreateVertices();api.actions.DeleteFromGraph();api.actions.CreateEdges(algorithms.Segment);api.actions.MarkStartVertex()
	   * followed by the weight actions, Step, ResetGA and InspectGA. getExtraScript is appended
	   * verbatim, so it must begin with a semicolon.
	   */
	  public final String waitForStep(boolean before) {
	    StringBuilder tout = new StringBuilder();
	    
	    if (before) {
	      if (!Settings.isRestricted())
	        tout.append("actions.CreateGraphAlgorithm();null;");
	    }
	    
	    tout.append("modes.Move();api.actions.CreateVertices()");

	    tout.append(";api.actions.DeleteFromGraph()");

	    if (modeUndirectedEdges()) {
	      tout.append(";api.actions.CreateEdges(algorithms.Segment)");
	    }

	    if (
	      modeDirectedEdges()) {
	      tout.append(";api.actions.CreateDirectedEdges(algorithms.Segment)");
	    }

	    if (
	      modeSpecialVertices() == MODE_SPEC_VERTICES_START
	          || modeSpecialVertices() == MODE_SPEC_VERTICES_STARTFINISH) {
	      tout.append(";api.actions.MarkStartVertex()");
	    }

	    if (modeSpecialVertices() == MODE_SPEC_VERTICES_STARTFINISH) {
	      tout.append(";api.actions.MarkFinishVertex()");
	    }

	    if (featureEdgeWeights()) {
	      tout.append(";api.actions.IncreaseWeight(1)");
	      tout.append(";api.actions.IncreaseWeight(-1)");
	      tout.append(";api.actions.SetWeightToEuclideanDistance()");
	    }
	    
	    if (featureEdgeCapacity()) {
	      tout.append(";api.actions.IncreaseCapacity(1)");
	      tout.append(";api.actions.IncreaseCapacity(-1)");
	    }
	    
	    tout.append(getExtraScript());
	    
	    if (this.isStepEnabled()) {
	      tout.append(";api.actions.Step()");
	      tout.append(";api.actions.ResetGA()");	      
	    }

	    // The shared default inspector list is non-empty, so unless getAttributes is overridden,
	    // unrestricted settings always add the inspect action.
	    if (!Settings.isRestricted()&&!this.getAttributes().isEmpty()) {
	      tout.append(";api.actions.InspectGA()");
	    }
	    
	    return tout.toString();
	  }

	  protected String getExtraScript() {
	    return "";
	  }
	  
	  protected boolean isStepEnabled() {
	    return true;
	  }

	  @API
	  public void deselectAll() {
	    kernel.resetSelection();
	  }

	  @Override
	  @API
	  protected final void stepDone() {
	      // When linestep is true, steps are signalled only through lineDone; otherwise they are
	      // signalled only through stepDone.
	      if (!linestep) {
	      super.stepDone();
	      }
	  }
	  
	  @API
	  public void lineDone() {
	      if (linestep) {
	  	      super.stepDone();
	  	      }
	    }

	  @API
	  public abstract String intlKey();

	  /**
	   * Rebuilds the graph from the construction and refreshes all labels and
	   * the start and finish vertex.
	   */
	  public final void reloadGraph() {
	    // The special vertex fields are cleared before relabelling because updateVertexLabel sets
	    // them again from the vertices' "specialvertex" attributes. If several vertices carry the
	    // same role, the last one visited wins.
	    graph = kernel.construction.buildGraph(kernel, this);
	    startVertex = null;
	    finishVertex = null;
	    for (Vertex v : graph.vertices()) {
	      updateVertexLabel(v);
	    }
	    for (Edge e : graph.edges()) {
	      updateEdgeLabel(e);
	    }
	  }

	  /**
	   * Builds the appendix like updateEdgeLabel but sets it at once. For a start or finish
	   * vertex, " (Start)" or " (Finish)" replaces the attribute text, and the vertex is recorded
	   * in the matching field.
	   */
	  private void updateVertexLabel(Vertex vertex) {
	    CindyObject co = vertex.getCindyObject();
	    String t = "";
	    for (String k : vertexKeys) {
	      if (t.length() > 0) {
	        t += "\n";
	      }
	      String v = co.getUserAttribute(k);
	      if (v == null) {
	        co.setUserAttribute(k, defaultValue(k));
	      }
	      String ll = buildLabelPart(co, k);
	      if (ll != null) {
	        t += ll;
	      }
	    }
	    if (t.length() > 0) {
	      co.setLabelAppendix(t);
	    } else {
	      co.setLabelAppendix(null);
	    }

	    String csp = vertex.getAttribute("specialvertex");
	    if (csp != null) {
	      if (csp.equals("start")) {
	        startVertex = vertex;
	        co.setLabelAppendix(" (Start)");
	        return;
	      }
	      if (csp.equals("finish")) {
	        finishVertex = vertex;
	        co.setLabelAppendix(" (Finish)");
	      }
	    }
	  }

	  public static void doNothing() {
	  }

	  /**
	   * Removes elements that depended on the destroyed element's old label, then drops the
	   * element from the graph. A destroyed directed segment between P and Q also has any arc from
	   * Q back to P deleted and rebuilt as a fresh directed segment from Q to P, with every edge
	   * key value copied over.
	   */
	  @Override
	  public final void destroyElement(PGElement toDestroy, String oldLabel) {
	    if (logger.isDebugEnabled()) {
	      logger.debug("supposed to destroy " + toDestroy + ", oldlabel=" + oldLabel);
	      dumpGraph();
	    }
	    updateDependents(oldLabel, kernel, this);
	    if (isEdge(toDestroy)) {
	      graph.removeEdgeElement(toDestroy);

	      // Only directed segments go through this; Arrow elements are excluded, and the inputs
	      // are taken directly as the endpoints.
	      if (isDirected(toDestroy) && !(toDestroy instanceof Arrow)) {
	        PGElement[] ends = toDestroy.algorithm.getInputs();
	        Vertex A = graph.findVertex(ends[1]);
	        Vertex B = graph.findVertex(ends[0]);

	        logger.debug("checking for backwards arc from "+A+" to "+B);

	        if (graph.edgeExists(A, B)) {
	          Edge edge = graph.findEdge(A, B);
	          logger.debug("found "+edge+", deleting");
	          edge.delete(kernel);

	          // connect again with a new directed segment
	          logger.debug("joining "+ends[1]+", "+ends[0]);
	          PGElement new_arc = createSegment(ends[1], ends[0], true, kernel,
	              this);

	          for (String k : edgeKeys) {
	            new_arc.setUserAttribute(k, edge.getAttribute(k));
	          }
	        }
	      }
	    } else {
	      graph.removeVertexElement(toDestroy);
	    }

	    if (logger.isDebugEnabled()) {
	      dumpGraph();
	    }
	  }

	  @API
	  public void dumpGraph() {
	    StringBuffer debugbuf = new StringBuffer();
	    debugbuf.append("Vertices: ");
	    for (Vertex ex : graph.vertices()) {
	      debugbuf.append(ex);
	      debugbuf.append(" ");
	    }
	    logger.debug(debugbuf.toString());

	    debugbuf = new StringBuffer();
	    debugbuf.append("Edges: ");
	    for (Edge ex : graph.edges()) {
	      debugbuf.append(ex);
	      debugbuf.append(" ");
	    }
	    logger.debug(debugbuf.toString());
	  }

	  @Override
	  public final void clearStepState() {
	  }

	  public boolean isMultiStepAllowed() {
	    return false;
	  }

	  /**
	   * Selects whether stepDone or lineDone signals a step to the superclass.
	   */
	  @API
	  protected boolean linestep;

	  /**
	   * Holds the geometry listeners added and removed through the final listener methods.
	   */
	  private ListenerSupport elementHandler;

	  /**
	   * Parallel to getVertexAttributeKeys: the property at each position belongs to the key at
	   * the same position.
	   */
	  public final Vector<Property> getVertexAttributes() {
	    return vertexAttributes;
	  }

	  public final Vector<String> getVertexAttributeKeys() {
	    return vertexAttributeKeys;
	  }
	}
