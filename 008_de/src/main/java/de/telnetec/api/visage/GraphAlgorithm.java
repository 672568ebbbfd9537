/*
 * Keeps an editable construction and an abstract graph model in step, so that points and segments
 * can serve as the vertices and edges that an animated algorithm walks. New points and segments go
 * through makeVertex, normalizeEdge and makeSegment, which tag construction elements with user
 * attributes ("vertex", "edge", "dep", "specialvertex") and mirror each change into the graph
 * field when an algorithm instance is given. A point lying on existing lines is replaced by a
 * fresh free point, and each such line is split into two segments through it. The static helpers
 * also work with a null algorithm, and then only tag elements. Edge and vertex labels are built
 * from the per-edge and per-vertex attribute keys fixed in the constructor. Start and finish
 * vertices are kept both as fields and as attributes, so rebuildGraph can recover them.
 */
package de.telnetec.api.visage;

import app.editor.AttributeIds;
import app.editor.Attributable;
import app.editor.Attributes;
import app.editor.Bounds;
import app.editor.IntProperty;
import app.editor.IntProperty2;
import app.editor.KeyMapping;
import app.editor.ListenerHub;
import app.editor.ParserHelper;
import app.editor.PropertyException;
import app.editor.PropertyValue;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Segment;
import de.telnetec.api.CindyObject;
import de.telnetec.api.Main;
import de.telnetec.api.VisualElement;
import de.telnetec.controls.Control;
import de.telnetec.controls.Settings;
import de.telnetec.geometry.Context;
import de.telnetec.geometry.Curve;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.Graphable;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.Observer2;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.WindowUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Base class for animated algorithms that work on a graph built from
 * the points and segments of the construction.
 */
public abstract class GraphAlgorithm extends AnimatedAlgorithm implements Attributable, Graphable
{
	/**
	 * Static logger shared by every instance, used only at debug level.
	 */
	private static final Logger log = Logger.getLogger("de.telnetec.api.visage.GraphAlgorithm");

	/**
	 * Filled on the first call to getApi from the kernel id and reused afterwards.
	 */
	private Main api;
  
	/**
	 * Lazily looks up the Main instance for this algorithm's kernel id and caches it, so later
	 * calls skip the lookup.
	 */
	public Main getApi()
	{
		if (api == null)
			api = Main.getApi(getKernelID());
		
		return api;
	}
  
	/**
	 * Set through setProperty and read through randomness().
	 */
	private boolean randomOrder = false;
  
	/**
	 * When true, stepDone is ignored and lineDone advances the animation instead.
	 */
	protected boolean linestep = false;
  
	protected Graph graph;
  
	/**
	 * Static list shared by all subclasses; getProperties returns it, and awaitStep adds the
	 * inspect action only while it is non-empty.
	 */
	protected static Vector<Bounds> properties = new Vector<Bounds>();
  
	/**
	 * The fourth constructor argument of each of these five properties (59, 62, 60, 61, 161) is
	 * the same number that setProperty and getProperty switch on.
	 */
	public static IntProperty waitAfterStepProperty = 
			new IntProperty(0x007, 49, 1, 59);
  
	public static IntProperty linestepProperty = 
			new IntProperty(0x007, 49, 2, 62);
  
	public static IntProperty2 stepWaitProperty = 
			new IntProperty2(0x007, 49, 5, 60, 0, 2000);
  
	public static IntProperty randomnessProperty = 
			new IntProperty(0x007, 49, 10, 61);
  
	public static IntProperty2 lineWidthProperty = 
			new IntProperty2(0x007, 49, 20, 161, 1, 15);
  
	private static int counter;
  
	/**
	 * Registers the five shared properties once, in this order, when the class is loaded.
	 */
	static
	{
		properties.add(waitAfterStepProperty);
		properties.add(stepWaitProperty);
		properties.add(randomnessProperty);
		properties.add(linestepProperty);
		properties.add(lineWidthProperty);
		counter = 0;
	}
  
	private static final Attributable[] noChildren = new Attributable[0];
  
	public static final char LEFT_ARROW = '←';
  
	public static final char INFTY = '∞';
  
	/**
	 * Computes the edge and vertex attribute keys once. additionalEdgeKeys, featureEdgeWeights,
	 * featureEdgeCapacity and additionalVertexKeys are called here, before any subclass field
	 * initializer has run, so overrides must not rely on subclass instance state. For example,
	 * with no additional keys, weights on and capacity off, edgeKeys is {"weight"}; with capacity
	 * on as well it is {"weight", "capacity", "flow"}.
	 */
	protected GraphAlgorithm()
	{
		super();
		// The graph starts empty; rebuildGraph or resetGraph later replaces it with one built from
		// the construction.
		this.graph = new Graph(this);
    
		String[] additional = additionalEdgeKeys();
    
		Vector e = new Vector();
		if (featureEdgeWeights())
			e.add("weight");
    
		if (featureEdgeCapacity())
		{
			e.add("capacity");
			e.add("flow");
		}
    
		// Additional keys come first, then weight, capacity and flow, so a key's index in edgeKeys
		// is its position in this combined order.
		this.edgeKeys = new String[additional.length + e.size()];
		System.arraycopy(additional, 0, this.edgeKeys, 0, 
				additional.length);
    
		int index = additional.length;
		for (int i = 0; i < e.size(); i++)
		{
			this.edgeKeys[index++] = ((String)e.elementAt(i));
		}
    
		this.edgeProperties = new Vector();
		this.edgeKeyNames = new Vector();
    
		for (int i = 0; i < this.edgeKeys.length; i++)
		{
			String name = this.edgeKeys[i];
			int id = attributeId(name);
      
			// Only keys with a known attribute id get a KeyMapping. The mapping keeps i, the index
			// into edgeKeys, so edgeProperties and edgeKeyNames can be shorter than edgeKeys.
			if (id != -1)
			{
				this.edgeProperties.add(new KeyMapping(17, 72, i, id));
				this.edgeKeyNames.add(name);
			}
		}
    
		// No keys are ever added to v, so vertexKeys ends up holding exactly the entries of
		// additionalVertexKeys().
		String[] vertexKeysA = additionalVertexKeys();
		Vector v = new Vector();
    
		this.vertexKeys = new String[vertexKeysA.length + v.size()];
		System.arraycopy(vertexKeysA, 0, this.vertexKeys, 0, vertexKeysA.length);
    
		int indexV = vertexKeysA.length;
		for (int i = 0; i < v.size(); i++) {
			this.vertexKeys[(indexV++)] = ((String)v.elementAt(i));
		}
    
		this.vertexProperties = new Vector();
		this.vertexKeyNames = new Vector();
    
		// Same filtering as for edges: a key whose attributeId is -1 gets no KeyMapping and no
		// entry in vertexKeyNames.
		for (int i = 0; i < this.vertexKeys.length; i++)
		{
			String name = this.vertexKeys[i];
			int id = attributeId(name);
      
			if (id != -1)
			{
				this.vertexProperties.add(new KeyMapping(17, 72, i, id));
				this.vertexKeyNames.add(name);
			}
		}
	}
  
	protected String[] additionalVertexKeys()
	{
		return new String[0];
	}
  
	private ListenerHub listeners = new ListenerHub();
  
	public void addListener(GeometryListener g)
	{
		this.listeners.add(g);
	}
  
	public void removeListener(GeometryListener g)
	{
		this.listeners.remove(g);
	}
  
	/**
	 * Attaches to the dispatcher first, then registers each visual control with its port list;
	 * disposeVisuals undoes the registration.
	 */
	public void initialize(Dispatcher d)
	{
		log.debug("initialize " + this + " with " + d);
		super.attach(d);
    
		Control[] cc = visualControls();
		for (int i = 0; i < cc.length; i++)
		{
			d.portList.register(cc[i]);
		}
	}
  
	/**
	 * A null kernel means the algorithm was never attached, so there is nothing to unregister.
	 */
	public void disposeVisuals()
	{
		if (this.kernel == null)
		{
			log.debug("disp null, ret " + this);
			return;
		}
    
		Control[] cc = visualControls();
		for (int i = 0; i < cc.length; i++)
		{
			Control cf = cc[i];
			log.debug("cf = " + cf);
			this.kernel.portList.unregister(cf);
		}
	}
  
	/**
	 * The VisualElement array is returned as a Control array through array covariance, so by
	 * default the visual elements are the controls.
	 */
	protected Control[] visualControls()
	{
		return visualElements();
	}
  
	protected VisualElement[] visualElements()
	{
		return new VisualElement[0];
	}
  
	public abstract boolean modeUndirectedEdges();
  
	public abstract boolean modeDirectedEdges();
  
	/**
	 * Must return one of the MODE_SPEC_VERTICES constants; hasStartMode and hasFinishMode compare
	 * against them.
	 */
	public abstract int modeSpecialVertices();
  
	public static final int MODE_SPEC_VERTICES_NONE = 0;
	
	public static final int MODE_SPEC_VERTICES_START = 1;
	
	public static final int MODE_SPEC_VERTICES_STARTFINISH = 2;
  
	public abstract Color getDefaultVertexColor();
  
	public abstract Color getDefaultEdgeColor();
  
	/**
	 * Throws unless overridden, and markStart, defaultColorize and colorVertex (when a start
	 * vertex exists) all call it, so a subclass that supports a start vertex must override this.
	 */
	public Color getStartVertexColor()
	{
		throw new UnsupportedOperationException();
	}
  
	public Color getFinishVertexColor()
	{
		return Color.red;
	}
  
	/**
	 * At most one start vertex exists at a time. The old one loses its attribute and label suffix,
	 * and startVertex is cleared before colorVertex so that the old point is compared against
	 * nothing and gets the default color.
	 */
	public void markStart(PGPoint cp)
	{
		if (this.startVertex != null)
		{
			PGElement old = this.startVertex.getCindyObject().getElement();
			old.setUserAttribute("specialvertex", null);
			old.setLabelAppendix(null);
			this.startVertex = null;
			colorVertex(old);
			old.algorithm.update();
		}
    
		this.startVertex = vertexOf(cp);
    
		// A point cannot be both finish and start, so marking a former finish point as start drops
		// the finish reference.
		String oldSpecial = cp.getUserAttribute("specialvertex");
		if ((oldSpecial != null) && (oldSpecial.equals("finish")))
			this.finishVertex = null;
    
		cp.setUserAttribute("specialvertex", "start");
		cp.appearance.setColor(getStartVertexColor());
		cp.setLabelAppendix(" (Start)");
		cp.algorithm.update();
	}
  
	private Vertex vertexOf(PGPoint p)
	{
		return this.graph.getVertex(p);
	}
  
	/**
	 * Mirrors markStart for the finish vertex. colorVertex only checks the start vertex, so the
	 * old finish point gets the default color even though finishVertex is not cleared first.
	 */
	public void markFinish(PGPoint cp)
	{
		if (this.finishVertex != null)
		{
			PGElement old = this.finishVertex.getCindyObject().getElement();
			old.setUserAttribute("specialvertex", null);
			colorVertex(old);
			old.setLabelAppendix(null);
			old.algorithm.update();
		}
    
		this.finishVertex = this.graph.getVertex(cp);
    
		// Marking the current start point as finish removes its start role.
		String oldSpecial = cp.getUserAttribute("specialvertex");
		if ((oldSpecial != null) && (oldSpecial.equals("start")))
			this.startVertex = null;
    
		cp.setUserAttribute("specialvertex", "finish");
		cp.appearance.setColor(getFinishVertexColor());
		cp.setLabelAppendix(" (Finish)");
		cp.algorithm.update();
	}
  
	public void setStartVertex(Vertex v)
	{
		markStart((PGPoint)v.getCindyObject().getElement());
	}
  
	public void setFinishVertex(Vertex v)
	{
		markFinish((PGPoint)v.getCindyObject().getElement());
	}
  
	private Vertex startVertex;
  
	private Vertex finishVertex;
  
	/**
	 * The graph parameter is ignored; the field set by markStart or updateVertexLabel is returned.
	 */
	protected Vertex getStartVertex(Graph graph)
	{
		return this.startVertex;
	}
  
	protected Vertex getFinishVertex(Graph graph)
	{
		return this.finishVertex;
	}
  
	/**
	 * Resets every edge to the default edge color and every vertex to its role color, with start
	 * checked before finish.
	 */
	protected void defaultColorize(Graph graph)
	{
		for (Edge e : graph.edges())
		{
			e.setColor(getDefaultEdgeColor());
		}
    
		for (Vertex v : graph.vertices())
			if (v.isStartVertex())
				v.setColor(getStartVertexColor());
			else if (v.isFinishVertex())
				v.setColor(getFinishVertexColor());
			else {
				v.setColor(getDefaultVertexColor());
			}
	}
  
	public boolean featureEdgeWeights()
	{
		return false;
	}
  
	public boolean featureEdgeCapacity()
	{
		return false;
	}
  
	/**
	 * Runs the point through makeVertex, which may replace it with a new point when it lies on
	 * lines. The returned point, not el, is the one colored, registered in the graph and labelled.
	 */
	public PGElement addPoint(PGElement el)
	{
		PGPoint p = makeVertex(el, this.kernel, this);
    
		colorVertex(p);
    
		Vertex newV = this.graph.addVertex(new CindyObject(this.kernel, p));
		updateVertexLabel(newV);
    
		return p;
	}
  
	/**
	 * Turns a construction point into a tagged vertex. When the point lies on lines, it splits
	 * them there. With a null alg, only construction elements are changed and no graph is kept in
	 * step.
	 */
	public static PGPoint makeVertex(PGElement el, Dispatcher kernel, GraphAlgorithm alg)
	{
		log.debug("makeVertex " + el);
    
		// Works on a copy, so dropping auxiliary incidences does not change the point's own
		// incidence list.
		Vector pointInci = (Vector)el.incidences.clone();
		log.debug("pointInci = " + pointInci);
    
		for (Iterator it = pointInci.iterator(); it.hasNext();)
		{
			PGElement pe = (PGElement)it.next();
			if (pe.isAuxiliary())
			{
				log.debug("removing " + pe);
				it.remove();
			}
		}
    
		// Lines running through the point; these are split into two segments there
		Vector clientList = new Vector();
    
		for (int k = 0; k < pointInci.size(); k++)
		{
			PGElement pe = (PGElement)pointInci.elementAt(k);
			// needSize starts at 3 and drops by one for each input of the incident element that is
			// not among that element's own incidences. For example, a segment whose two inputs are
			// both in its incidences needs three incidences to qualify; with one input missing, it
			// needs two.
			int needSize = 3;
    
			for (PGElement ppe : pe.algorithm.getInputs())
				if (!pe.incidences.contains(ppe)) {
					needSize--;
				}
			log.debug("line.incidences = " + pe.incidences);
      
			if (pe.incidences.size() >= needSize)
				clientList.add(pe);
		}
    
		PGPoint p = (PGPoint)el;
    
		// The point is replaced by a new free point before any line is split, so the new segments
		// end at the replacement.
		if (!clientList.isEmpty())
		{
			p = insertVertexOn(p, kernel, alg);
      
			for (int k = 0; k < clientList.size(); k++)
			{
				PGElement cl = (PGElement)clientList.elementAt(k);
				cl.appearance.setVisible(false);
				// Elements tagged as depending on this line's label are deleted before the line
				// itself.
				rebuildDependents(cl.label, kernel, alg);
        
				kernel.deleteElement(cl);
        
				// The old line's edge is removed from the graph before splitLine adds the two new
				// edges.
				if (alg != null) {
					alg.graph.removeEdge(cl);
				}
				splitLine(cl, p, kernel, alg);
			}
      
			// The original point's vertex is dropped, since insertVertexOn has added a vertex for
			// the replacement.
			if (alg != null)
				alg.graph.removeVertex(el);
		}
		p.setUserAttribute("vertex", "v");
    
		return p;
	}
  
	/**
	 * Deletes every construction element whose "dep" attribute equals key and removes its edge or
	 * vertex from the graph. Matches are collected first and deleted afterwards, so the index scan
	 * over construction.elements is not disturbed if deleting shrinks that list.
	 */
	public static void rebuildDependents(String key, Dispatcher kernel, GraphAlgorithm alg)
	{
		Vector toDel = new Vector();
		for (int k = 0; k < kernel.construction.elements.size(); k++)
		{
			PGElement pe = kernel.construction.elements.elementAt(k);
			String d = pe.getUserAttribute("dep");
			if ((d != null) && (d.equals(key))) {
				toDel.add(pe);
			}
		}
		for (int k = 0; k < toDel.size(); k++)
		{
			PGElement pe = (PGElement)toDel.elementAt(k);
			kernel.deleteElement(pe);
      
			if (alg != null)
				if (isEdge(pe)) {
					alg.graph.removeEdge(pe);
				} else if (isVertex(pe)) {
					alg.graph.removeVertex(pe);
				}
		}
	}
  
	/**
	 * Only the start vertex gets a special color here; any other point, a finish point included,
	 * gets the default vertex color.
	 */
	public void colorVertex(PGElement p)
	{
		if ((this.startVertex != null) && (p == this.startVertex.getCindyObject().getElement()))
		{
			p.appearance.setColor(getStartVertexColor());
		}
		else
		{
			p.appearance.setColor(getDefaultVertexColor());
		}
	}
  
	/**
	 * Unlike makeDirectedEdge, this first normalizes the segment, so endpoints that are not yet
	 * vertices are converted and the segment may be replaced by a new one between them.
	 */
	public Edge makeUndirectedEdge(PGElement e)
	{
		PGElement s = normalizeEdge(e, this.kernel, this);
		markUndirected(s);
		styleEdge(s);
		PGElement[] ends = s.algorithm.getInputs();
    
		// Endpoints are taken from the segment's inputs, assumed here to be its two points, and
		// looked up as vertices already in the graph.
		Edge edge = this.graph.addUndirectedEdge(this.graph.findVertex(ends[0]), this.graph
				.findVertex(ends[1]), new CindyObject(this.kernel, s));
    
		updateEdgeLabel(edge);
		return edge;
	}
  
	public static void markUndirected(PGElement s)
	{
		s.setUserAttribute("edge", "u");
	}
  
	/**
	 * Tags the element without normalizing its endpoints, which must already be vertices;
	 * endpoints() also accepts a Curve here.
	 */
	public DirectedEdge makeDirectedEdge(PGElement e)
	{
		PGElement s = markDirected(e);
		styleDirectedEdge(s);
    
		PGElement[] ends = endpoints(s);
    
		DirectedEdge edge = this.graph.addDirectedEdge(this.graph.findVertex(ends[0]), this.graph
				.findVertex(ends[1]), new CindyObject(this.kernel, s));
    
		updateEdgeLabel(edge);
		return edge;
	}
  
	public static PGElement markDirected(PGElement e)
	{
		e.setUserAttribute("edge", "d");
		return e;
	}
  
	/**
	 * Builds one label line per edge key, joined by newlines. Any missing attribute is first set
	 * to its default, because the label text refers to the attribute by name. For example, weight
	 * alone on an object named e1 gives @{attribute(e1,"weight")}.
	 */
	public void updateEdgeLabel(Edge e)
	{
		CindyObject o = e.getCindyObject();
		String s = "";
    
		for (String key : this.edgeKeys)
		{
			if (s.length() > 0) {
				s = s.concat("\n");
			}
			if (o.getUserAttribute(key) == null) {
				o.setUserAttribute(key, defaultAttributeValue(key));
			}
			String t = attributeText(o, key);
			if (t != null) {
				s = s.concat(t);
			}
		}
		// The label is applied on the event thread rather than the calling thread.
		WindowUtils.runOnEventThread(new LabelUpdate(this, s, o));
	}
  
	/**
	 * Returns s unchanged when both endpoints are already vertices. Otherwise it deletes s and its
	 * dependents and returns a new segment with the same direction between the converted
	 * endpoints.
	 */
	private static PGElement normalizeEdge(PGElement s, Dispatcher kernel, GraphAlgorithm alg)
	{
		boolean directed = isDirected(s);
    
		PGElement[] ends = endpoints(s);
    
		boolean differed = false;
		PGElement[] newEnds = new PGElement[2];
		for (int i = 0; i < ends.length; i++)
		{
			PGElement p = ends[i];
			PGElement np = ensureVertex(p, kernel, alg);
			if (np != p)
			{
				differed = true;
				newEnds[i] = np;
			}
		}
		log.debug("differed = " + differed);
		if (differed)
		{
			String id = s.label;
			s.appearance.setVisible(false);
			kernel.deleteElement(s);
      
			rebuildDependents(id, kernel, alg);
      
			// newEnds only holds the endpoints that changed; the unchanged ones are filled back in
			// from ends.
			for (int i = 0; i < newEnds.length; i++)
			{
				if (newEnds[i] != null) {
					continue;
				}
				newEnds[i] = ends[i];
			}
			s = makeSegment(newEnds[0], newEnds[1], directed, kernel, alg);
		}
    
		return s;
	}
  
	/**
	 * A Line's endpoints are all its inputs; for a Curve they are inputs 0 and 2. Any other
	 * element type throws IllegalArgumentException.
	 */
	public static PGElement[] endpoints(PGElement e)
	{
		PGElement[] ends;
		if ((e instanceof Line))
		{
			ends = e.algorithm.getInputs();
		}
		else
		{
			if ((e instanceof Curve))
			{
				ends = new PGElement[2];
				ends[0] = e.algorithm.getInputs()[0];
				ends[1] = e.algorithm.getInputs()[2];
			} else { throw new IllegalArgumentException("unknown elem type");
			}
		}
		return ends;
	}
  
	/**
	 * Any point not tagged "v" loses its "dep" tag, so it is no longer deleted along with the
	 * element it depended on, and is turned into a vertex; the result may be a different point.
	 */
	private static PGElement ensureVertex(PGElement p, Dispatcher kernel, GraphAlgorithm alg)
	{
		log.debug("Ensure Vertex on " + p.label);
    
		PGElement np = p;
    
		if (!"v".equals(p.getUserAttribute("vertex")))
		{
			log.debug("nonvertex: " + p);
			p.setUserAttribute("dep", null);
      
			if (alg != null)
			{
				alg.pendingElements.remove(p);
				np = alg.addPoint(p);
			}
			else
			{
				np = makeVertex(p, kernel, alg);
			}
		}
		return np;
	}
  
	/**
	 * The two halves keep the line's direction: ends[0] to p, then p to ends[1].
	 */
	private static void splitLine(PGElement line, PGPoint p, Dispatcher kernel, GraphAlgorithm alg)
	{
		log.debug("I want to split line " + line + " at " + p);
    
		PGElement[] ends = endpoints(line);
		boolean directed = isDirected(line);
    
		makeSegment(ends[0], p, directed, kernel, alg);
		makeSegment(p, ends[1], directed, kernel, alg);
	}
  
	private static boolean isDirected(PGElement l)
	{
		return "d".equals(l.getUserAttribute("edge"));
	}
  
	private static boolean isUndirected(PGElement l)
	{
		return "u".equals(l.getUserAttribute("edge"));
	}
  
	public static boolean isVertex(PGElement p)
	{
		return "v".equals(p.getUserAttribute("vertex"));
	}
  
	public static boolean isEdge(PGElement l)
	{
		return (isDirected(l)) || (isUndirected(l));
	}
  
	/**
	 * Replaces a point with a new free point at the same coordinates, running the FreePoint
	 * lifecycle from prepare through commit before adding it to the kernel. The new point is then
	 * made a vertex, which may recurse into makeVertex.
	 */
	private static PGPoint insertVertexOn(PGPoint p, Dispatcher kernel, GraphAlgorithm alg)
	{
		p.appearance.setVisible(false);
		kernel.deleteElement(p);
		FreePoint cf = new FreePoint();
		cf.setKernel(kernel);
		PGPoint fp = (PGPoint)cf.getOutputs()[0];
		cf.setPosition(fp, p.coordinates);
		cf.prepare();
		cf.init();
		cf.connect();
		cf.validate();
		cf.commit();
    
		PGPoint np = (PGPoint)kernel.addElement(fp);
		if (alg != null) {
			alg.addPoint(np);
		}
		else {
			makeVertex(np, kernel, alg);
		}
		return np;
	}
  
	/**
	 * Creates a segment from pg1 to pg2 and registers it as a graph edge, or with a null alg only
	 * tags it.
	 */
	private static Line makeSegment(PGElement pg1, PGElement pg2, boolean directed, Dispatcher kernel, GraphAlgorithm alg)
	{
		Line newSeg = (Line)kernel.createElement(new Segment(), new PGElement[] { pg1, pg2 }, true);
		if (directed)
		{
			if (alg != null) {
				alg.makeDirectedEdge(newSeg);
			}
			else
				markDirected(newSeg);
		}
		else {
			if (alg != null) {
				alg.makeUndirectedEdge(newSeg);
			}
			else
				markUndirected(newSeg);
		}
		return newSeg;
	}
  
	/**
	 * For the capacity key, a single "flow/capacity" entry is built, and the flow key then returns
	 * null so flow is not shown twice. For example, on e1 this gives
	 * @{attribute(e1,"flow")}/@{attribute(e1,"capacity")}.
	 */
	protected String attributeText(CindyObject o, String key)
	{
		if (key.equals("capacity"))
		{
			String s = "@{attribute(" + o.getName() + 
					",\"" + "flow" + "\")}";
			s = s + "/";
			s = s + "@{attribute(" + o.getName() + 
					",\"" + "capacity" + "\")}";
			return s;
    
		}
		if ((key.equals("flow")) && (featureEdgeCapacity())) {
			return null;
		}
		return "@{attribute(" + o.getName() + 
				",\"" + key + "\")}";
	}
  
	/**
	 * The caption is set to a single space, and the width comes from the lineWidth property
	 * (default 2); arrow mode 0 is used for undirected edges.
	 */
	public void styleEdge(PGElement e)
	{
		e.appearance.setColor(getDefaultEdgeColor());
		e.appearance.setLineType(1);
		e.appearance.setVisible(true);
    
		String tl = " ";
		e.setCaption(tl);
    
		e.appearance.setLineWidth(this.lineWidth);
    
		e.getArrowStyle().setMode(0);
	}
  
	public void styleDirectedEdge(PGElement s)
	{
		styleEdge(s);
		styleArrow(s);
	}
  
	/**
	 * Overwrites the arrow style of the element and then calls update on its algorithm.
	 */
	public static void styleArrow(PGElement s)
	{
		s.getArrowStyle().setMode(1);
		s.getArrowStyle().setShape(3);
		s.getArrowStyle().setPosition(100);
		s.getArrowStyle().setSize(5);
		s.algorithm.update();
	}
  
	/**
	 * A result of -1 makes the constructor skip the key for property mapping.
	 */
	public int attributeId(String key)
	{
		if (key.equals("weight"))
			return 243;
		if (key.equals("capacity"))
			return 244;
		return AttributeIds.idOf(key);
	}
  
	/**
	 * Only weight, capacity and flow have defaults. Any other edge or vertex key that reaches
	 * updateEdgeLabel or updateVertexLabel without a stored value throws, unless a subclass
	 * overrides this.
	 */
	public String defaultAttributeValue(String key)
	{
		if (key.equals("weight"))
			return "1";
		if (key.equals("capacity"))
			return "1";
		if (key.equals("flow")) {
			return "0";
		}
		throw new IllegalArgumentException();
	}
  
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
  
	public abstract String intlKey();
  
	ArrayList<String> labels = new ArrayList();
  
	private String[] edgeKeys;
  
	private Vector<Bounds> edgeProperties;
  
	private Vector<String> edgeKeyNames;
  
	private Vector<Bounds> vertexProperties;
  
	private Vector<String> vertexKeyNames;
  
	private String[] vertexKeys;
  
  
	protected String[] additionalEdgeKeys()
	{
		return new String[0];
	}
  
	public Vector<Bounds> getProperties()
	{
		return properties;
	}
  
	/**
	 * The real part of key, truncated to int, is used as an attribute id and turned into its name.
	 */
	public void setAttribute(Complex key, StringPGPair value)
	{
		String id = AttributeIds.nameOf((int)key.real());
		Attributes.setPairAttribute(this, new StringPGPair(id), value);
	}
  
	public void setAttribute(StringPGPair name, StringPGPair val)
	{
		Attributes.setPairAttribute(this, name, val);
	}
  
	public void setStringAttribute(String name, String val)
	{
		Attributes.setStringAttribute(this, name, val);
	}
  
	/**
	 * Dispatches on the property id; the waitAfterStep and stepWait fields belong to the
	 * superclass. An unknown id throws PropertyException.
	 */
	public void setProperty(Bounds b, PropertyValue dsv)
			throws PropertyException
	{
		switch (b.getId())
		{
		case 59: 
			this.waitAfterStep = dsv.booleanValue();
			break;
		case 60: 
			this.stepWait = dsv.intValue();
			break;
		case 61: 
			this.randomOrder = dsv.booleanValue();
			break;
		case 62: 
			this.linestep = dsv.booleanValue();
			break;
		case 161: 
			this.lineWidth = dsv.intValue();
			break;
		default: 
			throw new PropertyException(this, b, dsv);
		}
	}
  
	/**
	 * Boolean properties are returned as Boolean objects and the int ones are autoboxed.
	 */
	public Object getProperty(Bounds b, Context c)
			throws PropertyException
	{
		switch (b.getId())
		{
		case 59: 
			return this.waitAfterStep ? Boolean.TRUE : Boolean.FALSE;
		case 60: 
			return this.stepWait;
		case 61: 
			return this.randomOrder ? Boolean.TRUE : Boolean.FALSE;
		case 62: 
			return this.linestep ? Boolean.TRUE : Boolean.FALSE;
		case 161: 
			return this.lineWidth;
		}
		throw new PropertyException(this, b, null);
	}
  
	public Attributable[] getChildren()
	{
		return noChildren;
	}
  
	public Graph getGraph()
	{
		return this.graph;
	}
  
	/**
	 * Replaces the graph but keeps the start and finish fields; rebuildGraph also clears and
	 * recovers them.
	 */
	public void resetGraph()
	{
		this.graph = this.kernel.construction.buildGraph(this.kernel, this);
	}
  
	/**
	 * Builds a fresh graph without storing it in the graph field.
	 */
	public Graph createGraphObject()
	{
		return this.kernel.construction.buildGraph(this.kernel, this);
	}
  
	public boolean randomness()
	{
		return this.randomOrder;
	}
  
	public Vector<String> getEdgeKeyNames()
	{
		return this.edgeKeyNames;
	}
  
	public Vector<Bounds> getEdgePropertyList()
	{
		return this.edgeProperties;
	}
  
	public Vector<Bounds> getVertexProperties()
	{
		return this.vertexProperties;
	}
  
	public Vector<String> getVertexKeyNames()
	{
		return this.vertexKeyNames;
	}
  
	public void accept(ParserHelper helper)
	{
		helper.writeAttributes(null, this);
	}
  
	public String getScript()
	{
		return awaitStep(true);
	}
  
	/**
	 * Builds a semicolon-separated action script. For example, a subclass with only undirected
	 * edges, start mode, no weights and default step controls, in restricted mode, gives
	 * "modes.Move();api.actions.CreateVertices();api.actions.DeleteFromGraph();api.actions.CreateEdges(algorithms.Segment);api.actions.MarkStartVertex();api.actions.Step();api.actions.ResetGA()".
	 */
	public String awaitStep(boolean includeCreate)
	{
		StringBuffer buf = new StringBuffer();

		if (includeCreate)
			if (!Settings.isRestricted())
				buf.append("actions.CreateGraphAlgorithm();null;");
		buf.append("modes.Move();api.actions.CreateVertices();api.actions.DeleteFromGraph()");
    
		if (modeUndirectedEdges())
			buf.append(";api.actions.CreateEdges(algorithms.Segment)");
		if (modeDirectedEdges()) {
			buf.append(";api.actions.CreateDirectedEdges(algorithms.Segment)");
		}
		if (hasStartMode()) {
			buf.append(";api.actions.MarkStartVertex()");
		}
		if (hasFinishMode()) {
			buf.append(";api.actions.MarkFinishVertex()");
		}
		if (featureEdgeWeights())
		{
			buf.append(";api.actions.IncreaseWeight(1)");
			buf.append(";api.actions.IncreaseWeight(-1)");
			buf.append(";api.actions.SetWeightToEuclideanDistance()");
		}
		if (featureEdgeCapacity())
		{
			buf.append(";api.actions.IncreaseCapacity(1)");
			buf.append(";api.actions.IncreaseCapacity(-1)");
		}
		// extraScript is appended without a separator, so a non-empty override must start with
		// ";".
		buf.append(extraScript());
    
		if (hasStepControls())
		{
			buf.append(";api.actions.Step()");
			buf.append(";api.actions.ResetGA()");
		}
		if ((!Settings.isRestricted()) && 
				(!getProperties().isEmpty())) {
			buf.append(";api.actions.InspectGA()");
		}
		return buf.toString();
	}
  
	protected String extraScript()
	{
		return "";
	}
  
	private boolean hasFinishMode()
	{
		return modeSpecialVertices() == MODE_SPEC_VERTICES_STARTFINISH;
	}
  
	/**
	 * The start-and-finish mode also enables start marking.
	 */
	private boolean hasStartMode() {
		return (modeSpecialVertices() == MODE_SPEC_VERTICES_START) || 
				(modeSpecialVertices() == MODE_SPEC_VERTICES_STARTFINISH);
	}
  
	protected boolean hasStepControls()
	{
		return true;
	}
  
	public String getScriptWithoutCreate()
	{
		return awaitStep(false);
	}
  
	public void deselectAll()
	{
		this.kernel.unselectAllElements();
	}
  
	/**
	 * Final so that subclasses cannot bypass line-step mode: exactly one of stepDone and lineDone
	 * advances the animation, chosen by linestep.
	 */
	@Override
	protected final void stepDone()
	{
		if (!this.linestep) {
			super.stepDone();
		}
	}
  
	public void lineDone() {
		if (this.linestep) {
			super.stepDone();
		}
	}
  
	public boolean isConnected(PGElement p1, PGElement p2)
	{
		return this.graph.edgeExists(this.graph.findVertex(p1), this.graph.findVertex(p2));
	}
  
	/**
	 * With alg given, the answer comes from the graph. Without it, the construction is scanned for
	 * elements tagged "d" whose first endpoint is p1 and second is p2, in that order.
	 */
	public static boolean hasDirectedEdge(PGElement p1, PGElement p2, Dispatcher kernel, GraphAlgorithm alg)
	{
		if (alg != null) {
			return alg.isConnected(p1, p2);
		}
		Vector es = kernel.construction.elements;
		for (int i = 0; i < es.size(); i++)
		{
			PGElement line = (PGElement)es.elementAt(i);
      
			if ("d".equals(line.getUserAttribute("edge")))
			{
				PGElement[] ends = endpoints(line);
				if ((ends[0].equals(p1)) && (ends[1].equals(p2)))
					return true;
			}
		}
		return false;
	}
  
	/**
	 * Without an algorithm, a new DirectedEdge wrapper is created for the first matching directed
	 * element; it is not taken from any graph.
	 */
	public static DirectedEdge findDirectedEdgeBetween(Vertex start, Vertex target, Dispatcher kernel, GraphAlgorithm alg)
	{
		if (alg != null) {
			return alg.graph.findDirectedEdge(start, target);
		}
		PGElement p1 = start.getCindyObject().getElement();
		PGElement p2 = target.getCindyObject().getElement();
    
		Vector es = kernel.construction.elements;
		for (int i = 0; i < es.size(); i++)
		{
			PGElement line = (PGElement)es.elementAt(i);
      
			if ("d".equals(line.getUserAttribute("edge")))
			{
				PGElement[] ends = endpoints(line);
				if ((ends[0].equals(p1)) && (ends[1].equals(p2))) {
					return new DirectedEdge(start, target, new CindyObject(kernel, line));
				}
			}
		}
		return null;
	}
  
	public boolean edgeExists(Vertex start, Vertex target)
	{
		return this.graph.edgeExists(start, target);
	}
  
	/**
	 * Clears the start and finish fields and then relabels every vertex, which sets them again
	 * from each vertex's "specialvertex" attribute.
	 */
	public void rebuildGraph()
	{
		this.graph = this.kernel.construction.buildGraph(this.kernel, this);
		this.startVertex = null;
		this.finishVertex = null;
    
		for (Vertex vert : this.graph.vertices())
		{
			updateVertexLabel(vert);
		}
		for (Edge edg : this.graph.edges())
		{
			updateEdgeLabel(edg);
		}
	}
  
	/**
	 * Builds the appendix like updateEdgeLabel, then a "start" or "finish" attribute replaces it
	 * with the role suffix and records the vertex in the matching field.
	 */
	private void updateVertexLabel(Vertex v)
	{
		CindyObject o = v.getCindyObject();
		String s = "";
    
		for (String key : this.vertexKeys)
		{
			if (s.length() > 0) {
				s = s.concat("\n");
			}
			if (o.getUserAttribute(key) == null) {
				o.setUserAttribute(key, defaultAttributeValue(key));
			}
			String t = attributeText(o, key);
			if (t != null) {
				s = s.concat(t);
			}
		}
		if (s.length() > 0)
		{
			o.setLabelAppendix(s);
		}
		else {
			o.setLabelAppendix(null);
		}
    
		String specialVertex = v.getAttribute("specialvertex");
		if (specialVertex != null)
		{
			if (specialVertex.equals("start"))
			{
				this.startVertex = v;
				o.setLabelAppendix(" (Start)");
			}
			else if (specialVertex.equals("finish"))
			{
				this.finishVertex = v;
				o.setLabelAppendix(" (Finish)");
			}
		}
	}
  
	public void onUpdate(Object obj) {}
  
	/**
	 * Elements that depended on the destroyed element's old label are deleted first. Any element
	 * not tagged as an edge is treated as a vertex.
	 */
	public void onDestroy(Observer2 ob, PGElement obj, String oldLabel)
	{
		if (log.isDebugEnabled())
		{
			log.debug("supposed to destroy " + obj + ", oldlabel=" + oldLabel);
			dumpGraph();
		}
    
		rebuildDependents(oldLabel, this.kernel, this);
    
		if (isEdge(obj))
		{
			this.graph.removeEdge(obj);
      
			// An arc in the opposite direction is replaced by a new segment with the same attributes
			if ((isDirected(obj)) && 
					(!(obj instanceof Curve)))
			{
				PGElement[] ends = obj.algorithm.getInputs();
        
				// The reversed pair, from ends[1] to ends[0], is looked up as the possible
				// opposite arc.
				Vertex start = this.graph.findVertex(ends[1]);
				Vertex target = this.graph.findVertex(ends[0]);
        
				log.debug("checking for backwards arc from " + start + 
						" to " + target);
        
				if (this.graph.edgeExists(start, target))
				{
					Edge e2 = this.graph.findEdge(start, target);
					log.debug("found " + e2 + ", deleting");
					// The opposite edge is deleted and recreated as a straight directed segment in
					// the same direction, and its edge-key attributes are copied onto the new line
					// afterwards, replacing the defaults set while it was labelled.
					e2.delete(this.kernel);
          
					log.debug("joining " + ends[1] + ", " + ends[0]);
					Line l = makeSegment(ends[1], ends[0], true, this.kernel, this);
          
					for (String key : this.edgeKeys)
					{
						l.setUserAttribute(key, e2.getAttribute(key));
					}
				}
			}
		} else {
			this.graph.removeVertex(obj);
		}
		if (log.isDebugEnabled()) {
			dumpGraph();
		}
	}
  
	/**
	 * Logs every vertex and edge on two debug lines.
	 */
	public void dumpGraph()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("Vertices: ");
		for (Vertex vert : this.graph.vertices())
		{
			buf.append(vert.toString());
			buf.append(" ");
		}
		log.debug(buf.toString());
    
		buf = new StringBuffer();
		buf.append("Edges: ");
		for (Edge edg : this.graph.edges())
		{
			buf.append(edg.toString());
			buf.append(" ");
		}
		log.debug(buf.toString());
	}
  
	public void onFrame(Observer2 o2) {}
  
	public void onRemove(Observer2 ob, PGElement obj) {}
  
	private int lineWidth = 2;
  
	public boolean usesCustomEdges()
	{
		return false;
	}
}
