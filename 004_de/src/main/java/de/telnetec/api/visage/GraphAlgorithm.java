/*
 * Base class for graph algorithms that run over a geometric construction: points become vertices
 * and segments or circles become edges, with the state kept both as user attributes on the
 * elements and in a Graph object. Turning an element into a vertex can replace a point that lies
 * on lines with a new free point and split each of those lines into two edges. The resulting
 * Graph, the start and finish vertices and the label templates all stay in step through these
 * edits. The graph is rebuilt from the construction on reload or rebuildGraph. Subclasses supply
 * the name, colors, edge kinds and special-vertex mode, and can add attributes, actions and step
 * behavior through the protected hooks the constructor and getActionScript call.
 */
package de.telnetec.api.visage;

import app.export.ActionItem;
import app.export.AttributeCodes;
import app.export.AttributeHelper;
import app.export.BooleanValue;
import app.export.EventDispatcher;
import app.export.Extension;
import app.export.ListenerList;
import app.export.Logger;
import app.export.ObjectWriter;
import app.export.OptionException;
import app.export.OptionKey;
import app.export.Preferences;
import app.export.PreferenceKey;
import app.export.PropertyException;
import app.export.RangedPreferenceKey;
import app.export.SlotDescriptor;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Segment;
import de.telnetec.api.CindyObject;
import de.telnetec.api.PlatformInfo;
import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.Circle;
import de.telnetec.geometry.ElementListener;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PropertyContext;
import de.telnetec.math.Complex;
import de.telnetec.ports.CindyController;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public abstract class GraphAlgorithm extends AnimationDriver implements Extension, ElementListener {
  private static final Logger logger = Logger.get();

  /**
   * Created on first use by getApi from the construction's platform and then reused, so getApi
   * needs construction to be set.
   */
  private PlatformInfo api;

  public final PlatformInfo getApi() {
    if (api == null)
      api = PlatformInfo.forPlatform(construction.platform);

    return api;
  }
  
  /**
   * Slot descriptors for vertex attributes, built in the constructor in step with
   * vertexAttributeNames. An entry is added only where attributeId is not -1.
   */
  private Vector vertexSlots;
  private Vector vertexAttributeNames;
  
  /* attribute names */
  public static final String ATTR_EDGE = "edge";

  public static final String VALUE_UNDIRECTED_EDGE = "u";
  public static final String VALUE_DIRECTED_EDGE = "d";

  public static final String ATTR_SPECIAL_VERTEX = "specialvertex";
  public static final String VALUE_STARTVERTEX = "start";
  public static final String VALUE_FINISHVERTEX = "finish";

  public static final String ATTR_VERTEX = "vertex";
  public static final String VALUE_VERTEX = "v";

  public static final String ATTR_DEPENDANT_ON = "dep";

  public static final String ATTR_WEIGHT = "weight";
  public static final String ATTR_CAPACITY = "capacity";
  public static final String ATTR_FLOW = "flow";
  
  // constant for getSpecialVertexMode()
  public static final int MODE_SPEC_VERTICES_NONE = 0;
  public static final int MODE_SPEC_VERTICES_START = 1;
  public static final int MODE_SPEC_VERTICES_STARTFINISH = 2;

  // --------------------
  // THESE MUST BE PROVIDED BY CONCRETE GRAPH ALGORITHMS 
  //--------------------
  
  /**
   * the name of the graph algorithm
   */
  public abstract String getName();
    
  /**
   * mode for special vertices (between 0 and 2)
   */
  public abstract int getSpecialVertexMode();
  
  /**
   * if you want directed edges allowed, return true
   */
  public abstract boolean allowsDirectedEdges();
  
  /**
   * if you want undirected edges allowed, return true
   */
  public abstract boolean allowsUndirectedEdges();
  
  /**
   * init the graph algorithm after calling constructor
   */
  public void initialize(CindyController csc) {
    // Sets the construction before registering actions, because dispose later reads construction
    // to unregister them.
    new StringBuilder("initialize ").append(this).append(" with ").append(csc).toString();

    super.setConstruction(csc);

    // Registers each action item from getSubElements with the controller; dispose unregisters the
    // items that getSubElements returns at that later time.
    for (ActionItem cf : getSubElements())
      csc.actions.register(cf);
  }

  /**
   * deinitialize the graph algorithm after deleting
   */
  public final void dispose() {
    // With no construction nothing was registered through it, so dispose returns early.
    if (construction == null) {
      new StringBuilder("disp null, ret ").append(this).toString();
      return;
    }
    
    for (ActionItem cf : getSubElements()) {
      new StringBuilder("cf = ").append(cf).toString();
      construction.actions.unregister(cf);
    }
  }

  protected ActionItem[] getSubElements()     { return new ActionItem[0]; }
  
  /**
   * get the color for a vertex
   */  
  public abstract Color getVertexColor();
  
  /**
   * get the color for an edge
   */
  public abstract Color getEdgeColor();
  
  /**
   * you have to override this method if your algorithm uses
   * a starting vertex (e.g. dijkstra or dfs)
   */
  public Color getStartColor() { 
    // The base version throws, so any subclass whose mode allows a start vertex must override
    // this. setStartVertex, applyColors and colorElement all call it for the start vertex.
    throw new UnsupportedOperationException(); 
  }
  
  /**
   * you have to override this method if your algorithm uses
   * a finish vertex (e.g. A*)
   */
  public Color getFinishColor() {
    return Color.red;
  }

  // --------------------
  // THESE ARE PROVIDED BY THIS CLASS FOR CONCRETE GRAPH ALGORITHMS
  //--------------------
    
  /**
   * util method to set a start vertex.
   */
  public final void setStartVertex(GeometricObject m) {
    // only one start vertex, de-mark existing start vertex
    if (startVertex != null) {
      // The old start element loses its marker and label suffix before it is recolored.
      PGElement elem = startVertex.getObject().getElement();

      elem.setUserAttribute(ATTR_SPECIAL_VERTEX, null);
      elem.setLabelSuffix((String) null);

      // startVertex is cleared before colorElement runs; otherwise colorElement would still match
      // the old element and give it the start color again.
      startVertex = null;

      colorElement(elem);
      elem.algorithm.update();
    }

    // A start vertex can also be the finish vertex. If m carried the finish marker, the finish
    // reference is dropped before the marker is overwritten with the start value.
    startVertex = graph.createVertex(m);

    // a former finish vertex is no longer the finish vertex
    String v = m.getUserAttribute(ATTR_SPECIAL_VERTEX);

    if (v != null && v.equals(VALUE_FINISHVERTEX))
      finishVertex = null;

    m.setUserAttribute(ATTR_SPECIAL_VERTEX, VALUE_STARTVERTEX);
    m.appearance.setColor(getStartColor());
    m.setLabelSuffix(" (Start)");
    m.algorithm.update();
  }

  // same for finish vertex
  public final void setFinishVertex(GeometricObject m) {
    if (finishVertex != null) {
      // The previous finish element is reset to ordinary vertex looks. colorElement only checks
      // for the start vertex, so it gets the plain vertex color here.
      PGElement elem = finishVertex.getObject().getElement();

      elem.setUserAttribute(ATTR_SPECIAL_VERTEX, null);
      colorElement(elem);
      elem.setLabelSuffix((String) null);
      elem.algorithm.update();
    }

    finishVertex = graph.createVertex(m);

    String v = m.getUserAttribute(ATTR_SPECIAL_VERTEX);
    // Mirrors setStartVertex: making the current start element the finish vertex leaves no start
    // vertex.
    if (v != null && v.equals(VALUE_STARTVERTEX))
      startVertex = null;

    m.setUserAttribute(ATTR_SPECIAL_VERTEX, VALUE_FINISHVERTEX);
    m.appearance.setColor(getFinishColor());
    m.setLabelSuffix(" (Finish)");

    m.algorithm.update();
  }

  public final void setStartFromVertex(Vertex vertex) {
    setStartVertex((GeometricObject) vertex.getObject().getElement());
  }

  protected final Vertex getStartVertex() {  return startVertex;  }
  protected final Vertex getFinishVertex() { return finishVertex; }

  /**
   * apply vertex/edge colors after graph is reconstructed
   */
  protected final void applyColors(Graph g) {
    // The unchecked casts assume getEdges and getVertices hold only Edge and Vertex objects.
    for (Edge e : (Vector<Edge>) g.getEdges())
      e.setColor(getEdgeColor());

    for (Vertex vertex : (Vector<Vertex>) g.getVertices()) {
      // Start is found with isStart, while finish is found by reading the special-vertex attribute
      // directly.
      if (vertex.isStart()) {
        vertex.setColor(getStartColor());

      } else if (VALUE_FINISHVERTEX.equals(vertex.getAttribute(ATTR_SPECIAL_VERTEX))) {
        vertex.setColor(getFinishColor());

      } else {
        vertex.setColor(getVertexColor());
      }
    }
  }

  /**
   * Override this if the algorithm needs edge weights.  The corresponding weight attribute will
   * not be pushed into the slot list otherwise.
   */
  public boolean hasWeights() {
    return false;
  }

  /**
   * Transforms an existing element into a vertex.
   * 
   * @param e
   * @return returns the vertex element
   */
  public PGElement addVertex(PGElement e) {
    // makeVertex may return a new free point instead of e, so the coloring and graph vertex use
    // the returned element, and callers must use it too.
    GeometricObject v = makeVertex(e, construction, this);
    colorElement(v);
    updateVertexLabel(graph.createVertex(new CindyObject(construction, v)));
    return v;
  }

  /**
   * static auxiliary method; records to the graph only if ga is given
   */
  public static GeometricObject makeVertex(PGElement e, CindyController csc, GraphAlgorithm ga) {
    // With ga null only the construction and the element attributes change, never a Graph. With ga
    // set, the new point and split edges are also recorded in ga's graph.
    new StringBuilder("makeVertex ").append(e).toString();
    // Works on a copy of the incidences so that deleted elements can be dropped without touching
    // e.
    Vector pointInci = (Vector) e.incidences.clone();
    new StringBuilder("pointInci = ").append(pointInci).toString();

    for (Iterator i = pointInci.iterator(); i.hasNext();) {
      PGElement elem = (PGElement) i.next();

      if (elem.isDeleted()) {
        new StringBuilder("removing ").append(elem).toString();
        i.remove();
      }
    }

    Vector lines = new Vector();

    for (int i = 0; i < pointInci.size(); i++) {
      PGElement line = (PGElement) pointInci.elementAt(i);
      // An incident element counts as a line through the point only if its incidence count reaches
      // a threshold. The threshold starts at 3 and drops by one for each of its inputs missing
      // from its own incidences. For example, a segment whose two endpoints are both incident
      // needs at least 3 incidences: the two endpoints plus this point.
      int relevantIncidences = 3;
      for (PGElement x : line.algorithm.getInputs()) {
        if (!line.incidences.contains(x)) {
          --relevantIncidences;
        }
      }

      new StringBuilder("line.incidences = ").append(line.incidences).toString();

      if (line.incidences.size() >= relevantIncidences) {
        lines.add(line);
      }
    }

    GeometricObject intersectionPoint = (GeometricObject) e;

    // If the point lies on a line, it cannot stay a dependent point. It is hidden and a free point
    // is created at the same coordinates.
    if (!lines.isEmpty()) {
      // replace the point by a new free point at the same position
      intersectionPoint.appearance.setVisible(false);
      csc.updateElement(intersectionPoint);

      // The free point goes through attach, position, input, output, appearance, compute and
      // finishCreation in this order before it is registered with createObject.
      FreePoint fp = new FreePoint();
      fp.attach(csc);
      GeometricObject p = (GeometricObject) fp.getOutputs()[0];
      fp.setPosition(p, intersectionPoint.coordinates);
      fp.initInputs();
      fp.initOutputs();
      fp.initAppearance();
      fp.compute();
      fp.finishCreation();
      
      p = (GeometricObject) csc.createObject(p);

      // The new point is itself made a vertex, through addVertex when there is an algorithm and
      // otherwise by recursing without one.
      if (ga != null)
        ga.addVertex(p);
      else
        makeVertex(p, csc, ga);

      intersectionPoint = p;

      // split every line through the point into two edges
      for (int i = 0; i < lines.size(); i++) {
        PGElement line = (PGElement) lines.elementAt(i);

        // Each line is hidden rather than deleted, its dependents are refreshed, and it is
        // replaced by two segments: endpoint 0 to the new point and the new point to endpoint 1.
        // Both keep the line's direction flag.
        line.appearance.setVisible(false);
        updateDependents(line.name, csc, ga);
        csc.updateElement(line);

        if (ga != null) ga.graph.addElement(line);

        new StringBuilder("I want to split line ").append(line).append(" at ").append(intersectionPoint).toString();
        PGElement[] endpoints = getEndpoints(line);
        boolean isDirected = isDirected(line);
        connect(endpoints[0], intersectionPoint, isDirected, csc, ga);
        connect(intersectionPoint, endpoints[1], isDirected, csc, ga);
      }

      // The original point e no longer stands for a vertex, so it leaves the graph; the returned
      // point takes its place.
      if (ga != null)
        ga.graph.removeElement(e);
    }

    intersectionPoint.setUserAttribute(ATTR_VERTEX, VALUE_VERTEX);

    return intersectionPoint;
  }

  /**
   * Finds every element whose dep attribute names the given element and refreshes it. Matches are
   * gathered first so the scan of the element list ends before any update runs. In the graph,
   * dependents marked as edges are added again and dependents marked as vertices are removed.
   */
  private static void updateDependents(String name, CindyController csc, GraphAlgorithm ga) {
    Vector dependants = new Vector();
    for (int i = 0; i < csc.graphFactory.elements.size(); i++) {
      PGElement element = (PGElement) csc.graphFactory.elements.elementAt(i);

      String elName = element.getUserAttribute(ATTR_DEPENDANT_ON);

      if (elName != null && elName.equals(name))
        dependants.add(element);
    }

    for (int i = 0; i < dependants.size(); i++) {
      PGElement element = (PGElement) dependants.elementAt(i);

      csc.updateElement(element);
      if (ga != null) {
        if (isEdge(element)) ga.graph.addElement(element);
        else {
          String isVertex = element.getUserAttribute(ATTR_VERTEX);
          if (VALUE_VERTEX.equals(isVertex))
            ga.graph.removeElement(element);
        }
      }
    }
  }

  /**
   * Colors a vertex element; the start vertex gets the start color.
   */
  public void colorElement(PGElement elem) {
    // Compares element identity with the start vertex's element, so only that exact element gets
    // the start color.
    if (startVertex != null && elem == startVertex.getObject().getElement()) {
      elem.appearance.setColor(getStartColor());
    } else {
      elem.appearance.setColor(getVertexColor());
    }
  }

  /**
   * Transform an existing line into an edge. If the endpoints are not vertices yet, we transform
   * them into vertices.
   */
  public final Edge addEdge(PGElement e) {
    // ga is always this here, so endpoints are converted with addVertex.
    CindyController csc = construction;
    GraphAlgorithm ga = this;
    boolean changed = false;
    
    boolean isDirected = isDirected(e);
    PGElement[] endpoints = getEndpoints(e);
    PGElement[] nVertices = new PGElement[2];
    for (int i = 0; i < endpoints.length; i++) {
      PGElement p = endpoints[i];

      PGElement v;
      new StringBuilder("Ensure Vertex on ").append(p.name).toString();
      // An endpoint without the vertex marker is turned into one, after its dep link is cleared
      // and it is removed from ga's element list. If the conversion returns a different element,
      // this edge must be rebuilt on that element.
      if (!VALUE_VERTEX.equals(p.getUserAttribute(ATTR_VERTEX))) {
        // make point -> vertex for all points.
        new StringBuilder("nonvertex: ").append(p).toString();

        p.setUserAttribute(ATTR_DEPENDANT_ON, null);

        if (ga != null) {

          ga.elements.remove(p);
          v = ga.addVertex(p);
        } else {
          v = makeVertex(p, csc, ga);
        }
      } else {
        v = p;
      }
      if (v != p) {
        changed = true;
        nVertices[i] = v;
      }
    }
    new StringBuilder("differed = ").append(changed).toString();

    // When an endpoint was replaced, e is hidden, its dependents are refreshed, and a new segment
    // is connected between the current endpoints, which are the replacements or else the
    // originals. The edge is then looked up in the graph, because connect itself adds it through
    // addEdge or addDirectedEdge.
    if (changed) {
      String name = e.name;
      
      e.appearance.setVisible(false);
      csc.updateElement(e);
      
      //if there are any dependants for this name, update them
      updateDependents(name, csc, ga);
      
      for (int i = 0; i < nVertices.length; i++)
        if (nVertices[i] == null)
          nVertices[i] = endpoints[i];
      e = connect(nVertices[0], nVertices[1], isDirected, csc, ga);
      return graph.getEdge(graph.getVertex(nVertices[0]), graph.getVertex(nVertices[1]));
    }

    // Reaching this point means both endpoints were already vertices. The element is marked
    // undirected and styled, then added to the graph between its first two inputs.
    setUndirectedEdge(e);
    styleNewElement(e);

    PGElement[] terms = e.algorithm.getInputs();

    Edge edge = graph.addUndirectedEdge(graph.getVertex(terms[0]), graph.getVertex(terms[1]),
        new CindyObject(construction, e));

    updateEdgeLabel(edge);

    return edge;
  }

  public static void setUndirectedEdge(PGElement e) {
    e.setUserAttribute(ATTR_EDGE, VALUE_UNDIRECTED_EDGE);
  }

  /**
   * Transform an existing line into an directed edge. "Directed" is interpreted with respect to the
   * order of the endpoints.
   */
  public final OrderedEdge addDirectedEdge(PGElement e) {
    // Unlike addEdge, endpoints are not converted here, so both endpoints must already be graph
    // vertices. The endpoints come from getEndpoints, so circle arcs work as well.
    e = setDirectedEdge(e);
    initElement(e);

    PGElement[] terms = getEndpoints(e);


    OrderedEdge edge = graph.addDirectedEdge(graph.getVertex(terms[0]), graph.getVertex(terms[1]),
        new CindyObject(construction, e));

    updateEdgeLabel(edge);

    return edge;
  }

  public static PGElement setDirectedEdge(PGElement e) {
    e.setUserAttribute(ATTR_EDGE, VALUE_DIRECTED_EDGE);
    return e;
  }

  /**
   * Builds a newline-separated label from edgeAttributes, filling in a default value for any
   * attribute not yet set. The label is handed to the event dispatcher instead of being set
   * directly. For an element named a with attributes weight and capacity, the label is
   * @{attribute(a,"weight")} on one line and @{attribute(a,"flow")}/@{attribute(a,"capacity")} on
   * the next.
   */
  private void updateEdgeLabel(Edge edge) {
    CindyObject elem = edge.getObject();

    String label = "";
    
    for (String attr : edgeAttributes) {
      if (label.length() > 0)
        label += "\n";
      // attribute default for edge
      if (elem.getUserAttribute(attr) == null) {
        elem.setUserAttribute(attr, defaultAttributeValue(attr));
      }
      String desc = describeAttribute(elem, attr);

      if (desc != null)
        label += desc;
    }
    
    EventDispatcher.dispatch(new EdgeLabelTask(this, label, elem));
  }
  
  /**
   * For a segment the endpoints are all of its inputs, in order. For a circle they are inputs 0
   * and 2, which is why a circle needs at least three inputs. Any other type throws.
   */
  public static PGElement[] getEndpoints(PGElement e) {
    PGElement[] terms;
    if (e instanceof LineSegment) {
      terms = e.algorithm.getInputs();
    } else if (e instanceof Circle) {
      terms = new PGElement[2];
      terms[0] = e.algorithm.getInputs()[0];
      terms[1] = e.algorithm.getInputs()[2];
    } else {
      throw new IllegalArgumentException("unknown elem type");
    }
    return terms;
  }

  private static boolean isDirected(PGElement e) {
    return VALUE_DIRECTED_EDGE.equals(e.getUserAttribute(ATTR_EDGE));
  }

  private static boolean isEdge(PGElement e) {
    return isDirected(e) || VALUE_UNDIRECTED_EDGE.equals(e.getUserAttribute(ATTR_EDGE));
  }

  /**
   * Creates a segment from v1 to v2 through the controller. With an algorithm the segment becomes
   * a full graph edge; without one it only gets the edge marker.
   */
  private static LineSegment connect(PGElement v1, PGElement v2, boolean isDirected,
      CindyController csc, GraphAlgorithm ga) {
    LineSegment toReplaceLine = (LineSegment)csc.createElement(new Segment(),
        new PGElement[] {v1, v2}, true);

    if (isDirected) {
      if (ga != null) {
        ga.addDirectedEdge(toReplaceLine);
      } else {
        setDirectedEdge(toReplaceLine);
      }
    } else {
      if (ga != null) {
        ga.addEdge(toReplaceLine);
      } else {
        setUndirectedEdge(toReplaceLine);
      }
    }
    return toReplaceLine;
  }

  /**
   * Returns a label template that refers to the attribute by element name, not its current value.
   * Capacity is shown together with flow as flow/capacity.
   */
  protected String describeAttribute(CindyObject elem, String name) {
    if (name.equals(ATTR_CAPACITY)) {
      String flow = "@{attribute(" + elem.getName() + "," + "\"" + ATTR_FLOW + "\"" + ")}"; 
      String cap = "@{attribute(" + elem.getName() + "," + "\"" + ATTR_CAPACITY + "\"" + ")}"; 
      return flow + "/" + cap;
    }
    
    if (name.equals(ATTR_FLOW)) {
    }
    return "@{attribute(" + elem.getName() + "," + "\"" + name + "\"" + ")}";
  }

  /**
   * set the right color to newly created elements
   * @param e
   */
  public void styleNewElement(PGElement e) {
    // Uses the lineWidth property current at call time; the label is a single space.
    e.appearance.setColor(getEdgeColor());
    e.appearance.setLineStyle(1);
    e.appearance.setVisible(true);
    e.setLabel(" ");
    e.appearance.setLineWidth((float) lineWidth);
    e.getArrowStyle().setType(0);
  }

  /**
   * initialize the style of a new directed edge
   * @param e
   */
  public final void initElement(PGElement e) {
    // setDefaultStyle runs after styleNewElement, so its arrow type replaces the one set there;
    // reversing the order would leave directed edges without their arrow settings.
    styleNewElement(e);
    setDefaultStyle(e);
  }

  public static void setDefaultStyle(PGElement e) {
    e.getArrowStyle().setType(1);
    e.getArrowStyle().setShape(3);
    e.getArrowStyle().setPosition(100);
    e.getArrowStyle().setSize(5);
    e.algorithm.update();
  }

  /**
   * weight and capacity have fixed codes, while other names go through the shared lookup. The
   * constructor treats -1 as "no slot" and skips the attribute.
   */
  private static int attributeId(String name) {
    if (name.equals(ATTR_WEIGHT)) {
      return 243;
    }

    if (name.equals(ATTR_CAPACITY)) {
      return 244;
    }

    return AttributeCodes.lookupCode(name);
  }

  /**
   * Only weight, capacity and flow have defaults. Any other attribute that reaches a label while
   * unset makes updateEdgeLabel or updateVertexLabel throw.
   */
  public String defaultAttributeValue(String attr) {
    if (attr.equals("weight")) 
      return "1";
    
    if (attr.equals("capacity"))
      return "1";
    
    if (attr.equals("flow"))
      return "0";

    throw new IllegalArgumentException();
  }
  
  // ------------------------------
  // Cosmetics
  // ------------------------------

  protected String[] extraVertexAttributes() {
    return new String[0];
  }
  
  protected String[] extraEdgeAttributes() {
    return new String[0];
  }

  /**
   * Vertex attribute names come only from extraVertexAttributes, since the second vector in the
   * constructor stays empty.
   */
  private String[] vertexAttributes;
  private boolean autoStep;

  @Override
  public Vector collectDependents() { return properties; }

  /* graph properties */
  protected GraphAlgorithm() {
    // extraEdgeAttributes, hasWeights and extraVertexAttributes are called from this constructor.
    // Subclass overrides therefore run before the subclass's own field initializers and must not
    // rely on its instance fields.
    new ArrayList<PGElement>();
    autoStep = false;
        
    graph = new Graph(this);
    lineWidth = 2;


    String[] extraAttributes = extraEdgeAttributes();
    Vector v = new Vector();
    if (hasWeights())
      v.add(ATTR_WEIGHT);

    // Edge attributes are the subclass extras followed by weight when hasWeights is true. For
    // example, extras {capacity} with weights give {capacity, weight}.
    edgeAttributes = new String[extraAttributes.length + v.size()];
    System.arraycopy(extraAttributes, 0, edgeAttributes, 0, extraAttributes.length);
    int pos = extraAttributes.length;
    for (int i = 0; i < v.size(); i++)
      edgeAttributes[pos++] = (String) v.elementAt(i);


    // default edge slots setting
    edgeSlots = new Vector();
    edgeAttributeNames = new Vector();
    
    for (int i = 0; i < edgeAttributes.length; i++) {
      String name = edgeAttributes[i];
      int id = attributeId(name);
      if (id != -1) {
        // The third argument is the attribute's index in edgeAttributes, so indices can skip where
        // an attribute has no code.
        edgeSlots.add(new SlotDescriptor(17, 0x48, i, id));
        edgeAttributeNames.add(name);
      }
    }

    // vertex
    String[] vats = this.extraVertexAttributes();
    v = new Vector();
    vertexAttributes = new String[vats.length + v.size()];
    
    System.arraycopy(vats, 0, vertexAttributes, 0, vats.length);
    pos = vats.length;
    for (int i = 0; i < v.size(); i++)
      vertexAttributes[pos++] = (String) v.elementAt(i);

    vertexSlots = new Vector();
    vertexAttributeNames = new Vector();
    
    for (int i = 0; i < vertexAttributes.length; i++) {
      String name = vertexAttributes[i];
      int id = attributeId(name);
      if (id != -1) {
        vertexSlots.add(new SlotDescriptor(17, 0x48, i, id));
        vertexAttributeNames.add(name);
      }
    }
  }
  
  // ---------------------
  // Element listener
  // ---------------------
  
  private ListenerList listeners = new ListenerList();
  
  @Override
  public final void addListener(GeometryListener k) {
    listeners.add(k);
  }

  @Override
  public final void removeListener(GeometryListener k) {
    listeners.remove(k);
  }
  
  @Override
  public final void onNameChange(PGElement elem, String oldName) {
    // Dependents are looked up by the old name, since their dep attributes still hold it.
    updateDependents(oldName, construction, this);

    if (isEdge(elem)) {
      graph.addElement(elem);
      // For a directed segment, an arc already running the other way is removed and a new directed
      // segment is connected from terms[1] to terms[0]. The attributes of the removed edge, read
      // before removal, are copied onto it.
      if (isDirected(elem) && !(elem instanceof Circle)) {
        // recreate an existing backwards arc, keeping its attributes
        PGElement[] terms = elem.algorithm.getInputs();
        Vertex v1 = graph.getVertex(terms[1]);
        Vertex v2 = graph.getVertex(terms[0]);
        new StringBuilder("checking for backwards arc from ").append(v1).append(" to ").append(v2).toString();
        if (graph.isConnected(v1, v2)) {
          Edge e = graph.getEdge(v1, v2);
          new StringBuilder("found ").append(e).append(", deleting").toString();
          e.removeFrom(this.construction);
  
          new StringBuilder("joining ").append(terms[1]).append(", ").append(terms[0]).toString();
          LineSegment toReplaceLine = connect(terms[1], terms[0], true, construction, this);
  
          for (String name : edgeAttributes) {
            String val = e.getAttribute(name);
            toReplaceLine.setUserAttribute(name,val);
          }
        }
      }
    } else {
      // An element without an edge marker is taken out of the graph.
      graph.removeElement(elem);    
    }
  }

  /**
   * Replaced as a whole by rebuildGraph and reload, so callers should not keep references to an
   * old Graph across those calls.
   */
  protected Graph graph;

  /**
   * Static, so every algorithm instance shares this list; collectDependents returns it and
   * getActionScript checks it for emptiness.
   */
  protected static Vector properties = new Vector();
  private static PreferenceKey waitAfterStepProperty = new PreferenceKey(7, 49, 1, 59);
  private static PreferenceKey linestepProperty = new PreferenceKey(7, 49, 2, 62);
  /**
   * Step wait and line width are ranged keys, with bounds 0 to 2000 and 1 to 15 given in their
   * constructors.
   */
  private static RangedPreferenceKey stepWaitProperty = new RangedPreferenceKey(7, 49, 5, 60, 0, 2000);
  private static PreferenceKey autoStepProperty = new PreferenceKey(7, 49, 10, 61);
  private static RangedPreferenceKey lineWidthProperty = new RangedPreferenceKey(7, 49, 20, 161, 1, 15);

  static {
    properties.add(waitAfterStepProperty);
    properties.add(stepWaitProperty);
    properties.add(autoStepProperty);
    properties.add(linestepProperty);
    properties.add(lineWidthProperty);
  }

  public static final char LEFT_ARROW = 0x2190;
  public static final char INFTY = 0x221E;
  
  private int lineWidth;

  public void setAttribute(Complex key, AttributeValue value) {
    // The key's real part is truncated to an int and looked up as an attribute name; for example,
    // 3.7 becomes 3.
    AttributeHelper.set(this, new AttributeValue(AttributeCodes.lookupName((int) key.getReal())), value);
  }
  
  @Override
  public void setAttribute(AttributeValue key, AttributeValue value) {
    AttributeHelper.set(this, key , value);
  }
  
  @Override
  public final void setAttribute(String key, String value) {
    AttributeHelper.set(this, key, value);
  }

  @Override
  public void setProperty(OptionKey key, BooleanValue value)
      throws PropertyException, OptionException {
    // Unknown ids throw OptionException, as getProperty does for the same ids.
    switch (key.getId()) {
      case 0x3b:
        this.waitAfterStep = value.asBoolean();
        break;
      case 0x3c:
        this.stepWait = value.asInt();
        break;
      case 0x3d:
        this.autoStep = value.asBoolean();
        break;
      case 0x3e:
        this.linestep = value.asBoolean();
        break;
      case 0xa1:
        this.lineWidth = value.asInt();
        break;
      default:
        throw new OptionException(this, key, value);
    }
  }

  @Override
  public Object getProperty(OptionKey key, PropertyContext context)
      throws OptionException {
    switch (key.getId()) {
      case 0x3b:
        // Booleans come back as Boolean objects, while stepWait and lineWidth come back as boxed
        // Integers.
        return this.waitAfterStep ? Boolean.TRUE : Boolean.FALSE;
      case 0x3c:
        return this.stepWait;
      case 0x3d:
        return this.autoStep ? Boolean.TRUE : Boolean.FALSE;
      case 0x3e:
        return this.linestep ? Boolean.TRUE : Boolean.FALSE;
      case 0xa1:
        return this.lineWidth;
      default:
        throw new OptionException(this, key, null);
    }
  }

  public final Graph getGraph() {   return graph;  }
  
  public final void rebuildGraph() {
    // Unlike reload, this keeps the old start and finish references and does not refresh labels.
    graph = construction.graphFactory.createGraph(construction, this);
  }

  public final boolean isAutoStep() {
    return autoStep;
  }

  /* context menu stuff begin */
  public final void runAction(ObjectWriter library) {
    library.createAlgorithm(null, this);
  }

  public final String getActionScript() {
    // Builds one semicolon-separated script. With preferences enabled, undirected edges only, mode
    // STARTFINISH, no weights and steps on, it reads
    // modes.Move();api.actions.CreateVertices();api.actions.DeleteFromGraph();api.actions.CreateEdges(algorithms.Segment);api.actions.MarkStartVertex();api.actions.MarkFinishVertex();api.actions.Step();api.actions.ResetGA().
    StringBuffer contextmenu = new StringBuffer();
    
    if (!Preferences.isEnabled())
      contextmenu.append("actions.CreateGraphAlgorithm();null;");

    contextmenu.append("modes.Move();api.actions.CreateVertices();api.actions.DeleteFromGraph()");

    if (allowsUndirectedEdges()) 
      contextmenu.append(";api.actions.CreateEdges(algorithms.Segment)");

    if (allowsDirectedEdges())
      contextmenu.append(";api.actions.CreateDirectedEdges(algorithms.Segment)");

    boolean hasSpecialVertex = getSpecialVertexMode() == MODE_SPEC_VERTICES_START || getSpecialVertexMode() == MODE_SPEC_VERTICES_STARTFINISH;
    if (hasSpecialVertex)
      contextmenu.append(";api.actions.MarkStartVertex()");

    hasSpecialVertex = getSpecialVertexMode() == MODE_SPEC_VERTICES_STARTFINISH;
    if (hasSpecialVertex)
      contextmenu.append(";api.actions.MarkFinishVertex()");

    if (hasWeights()) {
      contextmenu.append(";api.actions.IncreaseWeight(1)");
      contextmenu.append(";api.actions.IncreaseWeight(-1)");

      contextmenu.append(";api.actions.SetWeightToEuclideanDistance()");
    }

    // The extra text is appended as is, so a non-empty getExtraActions result must start with a
    // semicolon.
    contextmenu.append(getExtraActions());
    
    if (isStepEnabled()) {
      contextmenu.append(";api.actions.Step()");
      contextmenu.append(";api.actions.ResetGA()");
    }
    
    if (!Preferences.isEnabled())
      if (!collectDependents().isEmpty())
        contextmenu.append(";api.actions.InspectGA()");

    return contextmenu.toString();
  }

  protected String getExtraActions() {
    return "";
  }

  /**
   * override this method and return false to hide the step actions
   */
  protected boolean isStepEnabled() {
    return true;
  }

  /* context menu stuff end */

  // Animation
  protected boolean linestep = false;

  @Override
  protected final void nextStep() {
    // With linestep set, this step is skipped and applyLineStep advances instead, so each step
    // advances through exactly one of the two methods.
    if (!linestep) super.nextStep();
  }

  /**
   * Animation : call this when you are done with a line; with the line step property set,
   * the step happens here instead of in nextStep().
   */
  public final void applyLineStep() {
    if (linestep)
      super.nextStep();
  }

  /**
   * With an algorithm the answer comes from the graph. Without one, it scans all construction
   * elements for a directed edge whose endpoints are p1 then p2, in that order.
   */
  public static boolean hasDirectedEdge(PGElement p1, PGElement p2, CindyController csc, GraphAlgorithm ga) {
    boolean found = false;
    if (ga != null) {
      Vertex v1 = ga.graph.getVertex(p1);
      Vertex v2 = ga.graph.getVertex(p2);
  
      found = ga.graph.isConnected(v1, v2);
      
    } else {
      Vector elements_ = csc.graphFactory.elements;
      for (int m = 0; m < elements_.size(); m++) {
        PGElement e = (PGElement) elements_.elementAt(m);
        
        if (!VALUE_DIRECTED_EDGE.equals(e.getUserAttribute(ATTR_EDGE)))
          continue;
  
        PGElement[] terms = getEndpoints(e);
        if (terms[0].equals(p1) && terms[1].equals(p2)) {
          found = true;
          break;
        }
      }
    }
    return found;
  }

  /**
   * Without an algorithm, returns a new OrderedEdge wrapping the first matching directed element,
   * or null if none matches.
   */
  public static OrderedEdge findDirectedEdge(Vertex v1, Vertex v2, CindyController csc, GraphAlgorithm ga) {
    if (ga != null) {
      return ga.graph.getDirectedEdge(v1, v2);
    } else {
      PGElement p1 = v1.getObject().getElement();
      PGElement p2 = v2.getObject().getElement();
      
      Vector elements_ = csc.graphFactory.elements;
      for (int m = 0; m < elements_.size(); m++) {
        PGElement e = (PGElement) elements_.elementAt(m);
        
        if (!VALUE_DIRECTED_EDGE.equals(e.getUserAttribute(ATTR_EDGE)))
          continue;
  
        PGElement[] terms = getEndpoints(e);
        if (terms[0].equals(p1) && terms[1].equals(p2)) {
          return new OrderedEdge(v1, v2, new CindyObject(csc, e));
        }
      }
      return null;
    }        
  }

  public final boolean isConnected(Vertex u, Vertex v) {
    return graph.isConnected(u, v);
  }

  public boolean usesEdgeLabels() { return false; }

  private Vertex startVertex;
  private Vertex finishVertex;

  /**
   * Clears start and finish first; updateVertexLabel then sets them again from each vertex's
   * special-vertex attribute.
   */
  public final void reload() {
    graph = construction.graphFactory.createGraph(construction, this);

    startVertex = null;
    finishVertex = null;
    
    for (Vertex v : (Vector<Vertex>) graph.getVertices())
      updateVertexLabel(v);

    for (Edge e : (Vector<Edge>) graph.getEdges()) {
      updateEdgeLabel(e);
    }
  }

  private void updateVertexLabel(Vertex vertex) {
    CindyObject elem = vertex.getObject();
    
    String label = "";

    // A newline is added before every attribute after the first, even when the previous
    // description was null.
    for (String attr : vertexAttributes) {
      if (label.length() > 0)
        label += "\n";
      
      // attribute default for vertex
      if (elem.getUserAttribute(attr) == null) {
        elem.setUserAttribute(attr, defaultAttributeValue(attr));
      }

      String desc = describeAttribute(elem, attr);
      
      if (desc != null)
        label += desc;
    }

    if (label.length() > 0) {
      elem.setLabel(label);    
    } else {
      elem.setLabel((String) null);    
    }

    // A start or finish vertex has its label replaced by the marker text, and the matching
    // reference is set here.
    String st = vertex.getAttribute(ATTR_SPECIAL_VERTEX);
    if (st != null) {
      if (st.equals(VALUE_STARTVERTEX)) {
        this.startVertex = (vertex);

        elem.setLabel(" (Start)");
      } else if (st.equals(VALUE_FINISHVERTEX)) {
        this.finishVertex = (vertex);
        
        elem.setLabel(" (Finish)");
      }
    }
  }

  public static void emptyHook() { }
  
  public final void debugDump() {
    StringBuffer buff = new StringBuffer();
    buff.append("Vertices: ");
    for (Vertex vertex : (Vector<Vertex>) graph.getVertices()) {
      buff.append(vertex.toString());
      buff.append(" ");
    }
    buff.toString();
    
    buff = new StringBuffer();
    buff.append("Edges: ");
    for (Edge e : (Vector<Edge>) graph.getEdges()) {
      buff.append(e.toString());
      buff.append(" ");
    }
    buff.toString();
  }


  /**
   * Edge slot descriptors and their names, built together in the constructor.
   */
  private Vector edgeSlots;
  private Vector edgeAttributeNames;
  /**
   * Fixed at construction; updateEdgeLabel and onNameChange iterate over it.
   */
  private String[] edgeAttributes;

  @Override
  public final Extension[] getChildren() { return emptyChildren; }
  private static final Extension[] emptyChildren = new Extension[0];

  @Override
  public final void onReset() { }
}
