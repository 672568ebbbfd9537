/*
 * Keeps a graph of vertices and edges in step with the points and segments of a geometric
 * construction, and holds the settings a graph algorithm shows in the inspector. Points become
 * vertices through makeVertex, and segments or arrows become edges through resolveEdge. Both tag
 * elements with user attributes: "vertex" is "v", "edge" is "u" or "d", and "dep" names the
 * element a helper depends on. Helpers tagged with "dep" are deleted by updateDependents when that
 * element goes away. The static variants take a null GraphAlgorithm and then only tag elements,
 * without touching a Graph. Subclasses fill in colours, mark mode, edge kinds and extra edge
 * attributes, which are shown as formula labels.
 */
package de.telnetec.api;

import de.telnetec.AttributeSetter;
import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Segment;
import de.telnetec.controls.Positioned;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.TextPG;
import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.GraphListener;
import de.telnetec.geometry.ArrowElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.geometry.ElementChangeListener;
import de.telnetec.geometry.Construction;
import de.telnetec.inspector.AttributeNames;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeDefinition;
import de.telnetec.inspector.IntProperty;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.IntRangeProperty;
import de.telnetec.inspector.GeometryListenerList;
import de.telnetec.inspector.InspectorAttribute;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPicker;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Superclass for graph algorithms in the API.
 */
public abstract class GraphAlgorithm extends AlgorithmBase implements AttributeNode, GraphListener {

	private static final Logger logger = Logger
			.getLogger("de.telnetec.api.GraphAlgorithm");

	/**
	 * Offsets to use for the labels.
	 */
	private int[] offsets = {5, -5, 10, -10};

	/**
	 * The vertex which is marked as start vertex.
	 */
	private PointElement startVertex;

	/**
	 * The vertex which is marked as finish vertex.
	 */
	private PointElement finishVertex;

	/**
	 * True if the algorithm should be connected with directed edges.
	 */
	private boolean directed = false;

	/**
	 * True if repainting only happens through {@link #repaintIfDisabled()}.
	 */
	protected boolean deferred = false;
	
	/**
	 * The graph of this algorithm.
	 */
	protected Graph graph;

	/**
	 * The attributes names associated with edges.
	 */
	private String[] attributeNames;

	/**
	 * Inspector definitions for the attributes that have a type.
	 */
	private Vector attributeBindings;

	/**
	 * Names of the attributes that have a type.
	 */
	private Vector mappedAttributeNames;

	public boolean isDefined() {
		return false;
	}

	/**
	 * The list of element change listeners.
	 */
	private GeometryListenerList listeners = new GeometryListenerList();

	public void removeItem(ElementChangeListener l) {
		listeners.removeListener(l);
	}

	public void addItem(ElementChangeListener evl) {
		listeners.addListener(evl);
	}

	/**
	 * Shared by every instance, because it is static and filled once by the static block below;
	 * getChildren returns this same Vector.
	 */
	protected static Vector properties = new Vector();

	/**
	 * getAttributeNames and hasWeight run here, before any subclass constructor body, so overrides
	 * must not depend on subclass fields.
	 */
	protected GraphAlgorithm() {
		graph = new Graph(this);

		String[] tmp = getAttributeNames();
		Vector vec = new Vector();
		// A weighted algorithm gets "weight" appended after the subclass names; for example,
		// {"capacity"} becomes {"capacity", "weight"}.
		if (hasWeight()) {
			vec.add("weight");
		}

		attributeNames = new String[tmp.length + vec.size()];
		System.arraycopy(tmp, 0, attributeNames, 0, tmp.length);
		int k = tmp.length;
		for (int i = 0; i < vec.size(); ++i) {
			attributeNames[k++] = (String) vec.elementAt(i);
		}

		attributeBindings = new Vector();
		mappedAttributeNames = new Vector();
		// Every name is passed to getAttributeType, which throws for any name except "weight"
		// unless a subclass overrides it. Only names whose type is not -1 get an inspector
		// definition, which holds the name's index in attributeNames.
		for (int i = 0; i < attributeNames.length; ++i) {
			String s = attributeNames[i];
			int t = getAttributeType(s);
			if (t != -1) {
				attributeBindings.add(new AttributeDefinition(
						17, 0, i, t));
				mappedAttributeNames.add(s);
			}
		}
	}

	public void initialize(Dispatcher disp) {
		logger.debug("initialize " + this + " with " + disp);
		super.setDispatcher(disp);
		
		// createControls is called again on removal, so the controls it returns must be ones the
		// dispatcher can match when removeControls hands them back.
		Positioned[] cfs = createControls();
		for (int i = 0; i < cfs.length; ++i) {
			disp.addControl(cfs[i]);
		}

	}

	/**
	 * Returns quietly if initialize never set a dispatcher.
	 */
	public void removeControls() {	
		if(dispatcher == null) {
			logger.debug("disp null, ret "+this);
			return;
		}
		
		Positioned[] cfs = createControls();
		for (int i = 0; i < cfs.length; ++i) {
			Positioned cf = cfs[i];			
			logger.debug("cf = "+cf);
			dispatcher.removeControl(cf);
		}
	}

	protected Positioned[] createControls() {
		return new Positioned[0];
	}

	protected String getFormula(PGElement location) {
		return null;
	}

	public abstract boolean hasEdges();

	public abstract boolean hasDirectedEdges();

	public abstract int getMarkMode();

	public abstract Color getDefaultColor();

	public abstract Color getEdgeColor();

	public Color getStartColor() {
		throw new UnsupportedOperationException();
	}

	public Color getFinishColor() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The previous start vertex gets its saved label back and loses its "specialvertex" mark. The
	 * new one stores its current label under "oldlabel" and shows its display name followed by "
	 * (Start)".
	 */
	public void setStart(PointElement p) {
		if (startVertex != null) {
			startVertex.setUserAttribute("specialvertex", null);

			String oldLabel = (String)startVertex.getUserAttribute("oldlabel");
						
			startVertex.setCustomLabel(oldLabel);
			// startVertex is cleared before setVertexColor, because that method paints the start
			// colour only when its argument is still startVertex. The old vertex therefore
			// receives the default colour.
			PGElement sv = startVertex;
			startVertex = null;
			setVertexColor(sv);
			sv.algorithm.refreshLabel();			
		}

		// p must not be null, since it is used directly.
		startVertex = p;
		startVertex.setUserAttribute("specialvertex", "start");
		startVertex.setUserAttribute("oldlabel", startVertex.getCustomLabel());
		startVertex.appearance.setColor(getStartColor());		
		String newLabel = startVertex.getDisplayName() + " (Start)";
		startVertex.setCustomLabel(newLabel);    
		startVertex.algorithm.refreshLabel();
	}

	public void setFinish(PointElement p) {
		if (finishVertex != null) {
			finishVertex.setUserAttribute("specialvertex", null);
			// setVertexColor only compares with startVertex, so a former finish vertex gets the
			// default colour unless it is also the start vertex.
			setVertexColor(finishVertex);
			finishVertex.setCustomLabel((String)finishVertex.getUserAttribute("oldlabel"));
			finishVertex.algorithm.refreshLabel();			
		}
		finishVertex = p;
		finishVertex.setUserAttribute("specialvertex", "finish");
		finishVertex.setUserAttribute("oldlabel", finishVertex.getCustomLabel());
		finishVertex.appearance.setColor(getFinishColor());
		String newLabel = finishVertex.getDisplayName() + " (Finish)";
		finishVertex.setCustomLabel(newLabel);
		finishVertex.algorithm.refreshLabel();
	}

	/**
	 * Marks the vertex's underlying point as the new start through setStart.
	 */
	public void onVertexChanged(Vertex v) {
		setStart((PointElement)v.getCindyObject().getElement());
	}

	public void setFinishNode(Vertex endNode) {
		setFinish((PointElement)endNode.getCindyObject().getElement());
	}

	/**
	 * Returns the first vertex that reports isStart, or null if none does; findFinishNode does the
	 * same for isFinish.
	 */
	protected Vertex findStartNode(Graph g) {
		for (NodeIterator it = g.vertexIterator(); it.hasNext();) {
			Vertex v = it.next();
			if (v.isStart()) {
				return v;
			}
		}
		return null;
	}

	protected Vertex findFinishNode(Graph g) {
		for (NodeIterator it = g.vertexIterator(); it.hasNext();) {
			Vertex v = (Vertex) it.next();
			if (v.isFinish()) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Start takes precedence over finish when a vertex reports both.
	 */
	protected void updateColors(Graph g) {
		for (Iterator j = g.allEdges().iterator(); j.hasNext();) {
			((Edge) j.next()).setColor(getEdgeColor());
		}

		for (NodeIterator it = g.vertexIterator(); it.hasNext();) {
			Vertex v = (Vertex) it.next();

			if (v.isStart()) {
				v.setColor(getStartColor());
			} else if (v.isFinish()) {
				v.setColor(getFinishColor());
			} else {
				v.setColor(getDefaultColor());
			}
		}
	}

	public boolean hasWeight() {
		return false;
	}

	/**
	 * makeVertex may return a new point in place of potential. Colour, formula label and graph
	 * registration are all applied to the returned point.
	 */
	public PGElement addVertex(PGElement potential) {		
		PointElement pe = makeVertex(potential, this.dispatcher, this);

		setVertexColor(pe);
		applyFormula(pe);		
		
		graph.getOrCreateVertex(new CindyObject(dispatcher, pe));
		return pe;
	}

	/**
	 * A point that lies on existing edges splits each of them at a fresh free point. With ga null,
	 * the elements are only tagged and rebuilt, and no Graph is changed.
	 */
	public static PointElement makeVertex(PGElement potential, Dispatcher disp,
			GraphAlgorithm ga) {
		logger.debug("makeVertex " + potential);
		PointElement pe = null;
		// Cloned so that dropping macro members does not change potential's own parents.
		Vector pointInci = (Vector) potential.parents.clone();

		logger.debug("pointInci = " + pointInci);
		for (Iterator it = pointInci.iterator(); it.hasNext();) {
			PGElement p = (PGElement) it.next();
			if (p.isInMacro()) {
				logger.debug("removing " + p);
				it.remove();
			}
		}

		Vector candidates = new Vector();

		for (int i = 0; i < pointInci.size(); ++i) {
			// zz begins at 3 and loses one for each input of the parent that is not among that
			// parent's own parents. For example, a segment with 2 inputs, neither of them in its
			// parents, gives zz = 1, so one parent is enough to make it a candidate.
			int zz = 3;
			PGElement line = (PGElement) pointInci.elementAt(i);

			PGElement[] inputs = line.algorithm.getInputElements();
			for (int j = 0; j < inputs.length; ++j) {
				PGElement in = inputs[j];
				if (!line.parents.contains(in)) {
					--zz;
				}
			}

			logger.debug("line.incidences = " + line.parents);

			if (line.parents.size() >= zz) {
				candidates.add(line);
			}
		}

		if (candidates.isEmpty()) {
			pe = (PointElement) potential;			
		} else {

			// With any candidate, potential is swapped for a free point at its position, and every
			// candidate is split at that point.
			pe = (PointElement)potential;
			pe = createFreePoint(pe, disp, ga);

			for (int i = 0; i < candidates.size(); ++i) {
				PGElement gg = (PGElement) candidates.elementAt(i);
				gg.appearance.setVisible(false);
				// Helpers tagged with the candidate's name are deleted first, while that name
				// still identifies it.
				updateDependents(gg.name, disp, ga);

				disp.removeElement(gg);

				if (ga != null) {
					ga.graph.removeEdgesFor(gg);
				}

				// The two replacement segments keep the candidate's direction.
				splitEdge(gg, pe, disp, ga);
			}

			// The vertex for the replaced potential is taken out, because the free point stands
			// for it from now on.
			if (ga != null) {
				ga.graph.removeVertexAndEdges(potential);
			}
		}

		// This tag is what ensureVertex and isVertex test to recognise a vertex.
		pe.setUserAttribute("vertex", "v");
		
		return pe;
	}

	/**
	 * With a formula, the point is hidden and a Calculation text is attached to it at offsets[0].
	 * The text is tagged with the point's name so that updateDependents removes it together with
	 * the point.
	 */
	public void applyFormula(final PointElement pe) {

		String formula = getFormula(pe);
		if (formula != null) {
			pe.appearance.setVisible(false);

			Calculation ccalc = new Calculation();
			final TextPG ch = (TextPG) dispatcher.attachAlgorithm(ccalc,
					new PGElement[] {pe}, true);
			ch.setUserAttribute("dep", pe.name);

			ccalc.reset(formula);
			ElementPicker.attach(ch, pe, offsets[0]);
			
			ccalc.refreshLabel();
			ccalc.updateResult();
		} else {
			pe.appearance.setVisible(true);
		}
		
		pe.algorithm.refreshLabel();
		pe.algorithm.updateResult();
	}

	/**
	 * Collects matches before removing any, so the removals do not shift the element list while it
	 * is being scanned. If ga is given, each removed helper that is itself an edge or a vertex
	 * also leaves the graph.
	 */
	public static void updateDependents(String dep, Dispatcher disp,
			GraphAlgorithm ga) {
		Vector v = new Vector();
		for (int i = 0; i < disp.kernel.elements.size(); ++i) {
			PGElement gg = (PGElement) disp.kernel.elements.elementAt(i);
			String smd = (String) gg.getUserAttribute("dep");
			if (smd != null && smd.equals(dep)) {
				v.add(gg);
			}
		}
		
		for (int i = 0; i < v.size(); ++i) {
			PGElement gc = (PGElement) v.elementAt(i);

			disp.removeElement(gc);
			if (ga != null) {
				if (isEdge(gc)) {
					ga.graph.removeEdgesFor(gc);
				} else if (ga.isVertex(gc)) {
					ga.graph.removeVertexAndEdges(gc);
				}
			}
		}
	}

	public void setVertexColor(PGElement el) {
		if (el == startVertex) {
			el.appearance.setColor(getStartColor());
		} else {
			el.appearance.setColor(getDefaultColor());
		}
	}

	/**
	 * resolveEdge may replace pot when an endpoint first has to become a vertex. Later steps
	 * therefore work on the returned element, and the graph edge joins the vertices of its first
	 * two inputs.
	 */
	public void addEdge(PGElement pot) {
		PGElement re = resolveEdge(pot, dispatcher, this);

		markUndirected(re);
		styleElement(re);
		applyAttributes(re);

		PGElement[] inputs = re.algorithm.getInputElements();

		graph.addUndirectedEdge(
				graph.findVertex(inputs[0]), 
				graph.findVertex(inputs[1]),
				new CindyObject(dispatcher, re));
	}

	public static void markUndirected(PGElement re) {
		re.setUserAttribute("edge", "u");
	}

	public void addDirectedEdge(PGElement pot) {
		PGElement seg = makeDirectedEdge(pot, dispatcher, this);

		addEdgeStyle(seg);
		applyAttributes(seg);

		// getEndpoints handles arrows, whose second endpoint is input 2 and not input 1.
		PGElement[] inc = getEndpoints(seg);

		graph.addDirectedEdge(graph.findVertex(inc[0]), graph
				.findVertex(inc[1]), new CindyObject(dispatcher, seg));
	}

	public static PGElement makeDirectedEdge(PGElement pot, Dispatcher disp,
			GraphAlgorithm ga) {
		PGElement seg = resolveEdge(pot, disp, ga);
		seg.setUserAttribute("edge", "d");
		return seg;
	}

	/**
	 * At most four attributes get labels, one per entry in offsets, each at its own offset;
	 * attributes beyond the fourth are skipped.
	 */
	public void applyAttributes(PGElement el) {

		for (int i = 0; i < attributeNames.length && i < offsets.length; ++i) {
			updateAttribute(el, offsets[i], attributeNames[i]);
		}

	}

	/**
	 * Each endpoint that is not yet a vertex is turned into one. If any endpoint changed, the old
	 * edge and its helpers are removed and a new Segment joins the resulting vertices, keeping the
	 * same direction.
	 */
	private static PGElement resolveEdge(PGElement segmentPrototype,
			Dispatcher disp, GraphAlgorithm ga) {
		PGElement newel = segmentPrototype;
		boolean dir = isDirectedEdge(newel);

		PGElement[] inc = getEndpoints(newel);
		PGElement[] newinc = new PGElement[2];
		boolean differed = false;
		for (int i = 0; i < inc.length; ++i) {
			PGElement next = ensureVertex(inc[i], disp, ga);

			if (next != inc[i]) {
				differed = true;
				newinc[i] = next;
			}
		}

		logger.debug("differed = " + differed);
		if (differed) {
			String oname = newel.name;
			newel.appearance.setVisible(false);
			disp.removeElement(newel);
			updateDependents(oname, disp, ga);

			// Slots left null belong to endpoints that were already vertices, so those are reused
			// unchanged.
			for (int i = 0; i < newinc.length; ++i) {
				if (newinc[i] == null)
					newinc[i] = inc[i];
			}

			newel = createSegment(newinc[0], newinc[1], dir, disp, ga);
		}
		return newel;
	}

	/**
	 * Throws IllegalArgumentException for anything that is neither a SegmentElement nor an
	 * ArrowElement.
	 */
	public static PGElement[] getEndpoints(PGElement segment) {
		PGElement[] inc;
		if (segment instanceof SegmentElement) {
			inc = segment.algorithm.getInputElements();

		} else if (segment instanceof ArrowElement) {
			inc = new PGElement[2];
			inc[0] = segment.algorithm.getInputElements()[0];
			inc[1] = segment.algorithm.getInputElements()[2];

		} else {
			throw new IllegalArgumentException("unknown elem type");
		}
		return inc;
	}

	/**
	 * Clearing "dep" keeps a point that has become a vertex from being deleted later as a helper
	 * of some other element.
	 */
	private static PGElement ensureVertex(PGElement source, Dispatcher disp,
			GraphAlgorithm ga) {
		logger.debug("Ensure Vertex on " + source.name);

		if ("v".equals((String) source.getUserAttribute("vertex"))) {
			return source;
		} else {
			logger.debug("nonvertex: " + source);
			source.setUserAttribute("dep", null);

			if (ga != null) {
				ga.pendingElements.remove(source);
				return ga.addVertex(source);
			} else {
				return makeVertex(source, disp, ga);
			}
		}
	}

	/**
	 * Replaces seg with two segments, from its first endpoint to el and from el to its second
	 * endpoint.
	 */
	private static void splitEdge(PGElement seg, PointElement el,
			Dispatcher disp, GraphAlgorithm ga) {
		logger.debug("I want to split line " + seg + " at " + el);
		PGElement[] nl = getEndpoints(seg);

		boolean dir = isDirectedEdge(seg);

		createSegment(nl[0], el, dir, disp, ga);
		createSegment(el, nl[1], dir, disp, ga);
	}

	private static boolean isDirectedEdge(PGElement el) {
		return "d".equals((String) el.getUserAttribute("edge"));
	}

	private static boolean isUndirected(PGElement el) {
		return "u".equals((String) el.getUserAttribute("edge"));
	}

	private boolean isVertex(PGElement el) {
		return "v".equals((String) el.getUserAttribute("vertex"));
	}

	public static boolean isEdge(PGElement el) {
		return isDirectedEdge(el) || isUndirected(el);
	}

	/**
	 * Static, so hidden midpoint names stay distinct across all instances, for example
	 * hidden_weight0, then hidden_weight1.
	 */
	private static int hiddenCounter = 0;

	/**
	 * The removed point is replaced by a FreePoint at the same position, and the element the
	 * dispatcher returns from replaceElement is the one used afterwards.
	 */
	private static PointElement createFreePoint(PointElement pe,
			Dispatcher disp, GraphAlgorithm ga) {
		pe.appearance.setVisible(false);
		disp.removeElement(pe);

		FreePoint cp = new FreePoint();
		cp.createOutput();
		PointElement newPoint = (PointElement) cp.getOutput()[0];
		cp.applyTo(newPoint, pe.position);
		cp.finish();
		cp.commit();
		cp.updateResult();
		cp.onReset();
		cp.getType();
		
		
		newPoint = (PointElement)disp.replaceElement(newPoint);
		
		
		if (ga != null) {
			ga.addVertex(newPoint);
		} else {
			makeVertex(newPoint, disp, ga);
		}

		return newPoint;
	}

	/**
	 * With ga set, the new segment passes through addEdge or addDirectedEdge and so also enters
	 * the graph. Without ga it is only tagged.
	 */
	private static SegmentElement createSegment(PGElement p1, PGElement p2,
			boolean directed, Dispatcher disp, GraphAlgorithm ga) {
		SegmentElement seg = (SegmentElement) disp.attachAlgorithm(
				new Segment(), new PGElement[] {p1, p2}, true);

		if (directed) {
			if (ga != null) {
				ga.addDirectedEdge(seg);
			} else {
				makeDirectedEdge(seg, disp, ga);
			}
		} else {
			if (ga != null) {
				ga.addEdge(seg);
			} else {
				markUndirected(seg);
			}
		}
		return seg;
	}

	/**
	 * The default is stored only when the attribute is missing, so existing values survive
	 * re-styling.
	 */
	private void updateAttribute(PGElement seg, int offset, String name) {
		if (seg.getUserAttribute(name) == null) {
			seg.setUserAttribute(name, getAttributeDefault(name));
		}
		String formula = buildAttributeFormula(seg, name);
		if (formula == null) {
			return;
		}

		final PointElement pe;

		// An "attach" attribute names the point that carries the label. Without it, a hidden,
		// transparent midpoint of the endpoints is created for the purpose.
		String at = (String) seg.getUserAttribute("attach");
		if (at != null) {
			pe = (PointElement) dispatcher.kernel.getElement(at);
		} else {

			PGElement[] endpoints = getEndpoints(seg);
			Mid mid = new Mid();
			pe = (PointElement) dispatcher.attachAlgorithm(mid, endpoints, true);

			pe.appearance.setLayer(0);
			pe.appearance.setOpacity(0);
			pe.appearance.setVisible(false);
			pe.rename("hidden_" + name + (hiddenCounter++));
			
			mid.refreshLabel();
			mid.updateResult();
		}

		// The anchor point and the text are both tagged with the edge's name, so deleting the edge
		// removes its labels through updateDependents.
		pe.setUserAttribute("dep", seg.name);

		Calculation calc = new Calculation();
		final TextPG t = (TextPG) dispatcher.attachAlgorithm(calc, new PGElement[] {
				pe}, true);
		

		calc.reset(formula);
				
		ElementPicker.attach(t, pe, offset);

		dispatcher.kernel.refreshTexts(t);
		
		
		
		t.setUserAttribute("dep", seg.name);
		calc.refreshLabel();
		calc.updateResult();
	}

	/**
	 * For an edge shown as AB and the name weight, this yields attribute(AB,"weight").
	 */
	protected String buildAttributeFormula(PGElement seg, String name) {
		return "attribute(" + seg.getDisplayName() + ",\"" + name + "\")";
	}

	public void styleElement(PGElement seg) {
		seg.appearance.setColor(getEdgeColor());
		seg.appearance.setStyle(1);
		// Edges are styled visible, and the thickness comes from the inspector value.
		seg.appearance.setVisible(true);
		seg.appearance.setThickness(thickness);
		
		seg.getPaintStyle().setMode(0);
	}

	public void addEdgeStyle(PGElement seg) {
		styleElement(seg);
		styleArrow(seg);
	}

	/**
	 * Switches the paint mode to 1 with fixed width, opacity and size; addEdgeStyle relies on this
	 * to turn a plain edge style into an arrow.
	 */
	public static void styleArrow(PGElement seg) {
		seg.getPaintStyle().setMode(1);
		seg.getPaintStyle().setWidth(3);
		seg.getPaintStyle().setOpacity(100);
		seg.getPaintStyle().setSize(5);
		
		seg.algorithm.refreshLabel();		
	}

	/**
	 * Returns a type only for "weight" and throws for every other name. Subclasses that add names
	 * through getAttributeNames must override both this method and getAttributeDefault.
	 */
	public int getAttributeType(String name) {
		if (name.equals("weight")) {
			return 243;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public String getAttributeDefault(String name) {
		if (name.equals("weight")) {
			return "1";
		} else {
			throw new IllegalArgumentException();
		}
	}

	public abstract String getName();

	/**
	 * Names returned here must each be accepted by getAttributeType and getAttributeDefault.
	 */
	protected String[] getAttributeNames() {
		return new String[0];
	}

	// -------------------------------------------------------------------------
	// inspector

	public Vector getChildren() {
		return properties;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setAttribute(Complex attr, StringPGPair value) {
		AttributeSetter.set(this, new StringPGPair(AttributeNames
				.getIdString((int) attr.getId())), value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setAttribute(StringPGPair attr, StringPGPair pe) {
		AttributeSetter.set(this, attr, pe);
	}

	public void setProperty(String name, String value) {
		AttributeSetter.set(this, name, value);
	}

	// Properties

	public static IntProperty colorProperty = new IntProperty(7,
			0, 1, 59);

	/**
	 * Each property's fourth constructor argument is the id switched on in setInspectorValue and
	 * getInspectorValue.
	 */
	public static IntProperty deferredProperty = new IntProperty(7,
			0, 2, 62);

	/**
	 * The value of this range property is stored as animator.
	 */
	public static IntRangeProperty sizeProperty = new IntRangeProperty(7,
			0, 5, 60, 0, 2000);

	public static IntProperty directedProperty = new IntProperty(7,
			0, 10, 61);

	/**
	 * Limited to the range 1 to 15 and applied to edges by styleElement.
	 */
	public static IntRangeProperty thicknessProperty = new IntRangeProperty(7,
			0, 20, 161, 1, 15);

	static {
		properties.add(colorProperty);
		properties.add(sizeProperty);
		properties.add(directedProperty);
		properties.add(deferredProperty);
		properties.add(thicknessProperty);
	}
	
	private static final AttributeNode[] EMPTY_CONTROLS = new AttributeNode[0];

	public AttributeNode[] getChildArray() {
		return EMPTY_CONTROLS;
	}

	/**
	 * Applied only to edges styled after a change; existing edges keep their thickness.
	 */
	private int thickness = 2;
	
	
	/**
	 * The id 59, which belongs to colorProperty, controls showLabels. Any id not listed raises
	 * AttributeException.
	 */
	public void setInspectorValue(
			InspectorAttribute attr, PropertyValue val) throws AttributeException2, AttributeException {
		switch (attr.getId()) {
		case 59:
			super.showLabels = val.asBoolean();
			break;
		case 60:
			super.animator = val.asInt();
			break;
		case 61:
			directed = val.asBoolean();
			break;			
		case 62:
			deferred = val.asBoolean();
			break;
		case 161:
			thickness = val.asInt();
			break;			
		default:
			throw new AttributeException(this, attr, val);
		}
	}

	public Object getInspectorValue(InspectorAttribute attr, Attribute k)
			throws AttributeException {
		switch (attr.getId()) {
		case 59:
			return PGElement.boxBoolean(super.showLabels);
		case 60:
			return new Integer(super.animator);
		case 61:
			return PGElement.boxBoolean(directed);
		case 62:
			return PGElement.boxBoolean(deferred);
		case 161:
			return new Integer(thickness);
		default:
			throw new AttributeException(this, attr, null);
		}
	}

	/**
	 * Caches the built graph in graphCache as well as returning it.
	 */
	protected Graph createGraph() {
		graphCache = animationController.buildGraph(dispatcher, this);
		return graphCache;
	}

	public boolean isDirected() {
		return directed;
	}

	public void accept(de.telnetec.parser.ParserHelper ph) {
		ph.writeProperties(null, this);
	}

	public String getCommandString() {
		return getCommands(true);
	}

	/**
	 * The optional create step comes first, then the base actions, then those enabled by the
	 * subclass, and finally Step and ResetGA. InspectGA is added only outside the sandbox when
	 * getChildren is non-empty.
	 */
	public String getCommands(boolean allowCreate) {
		StringBuffer sb = new StringBuffer();
		if (allowCreate && !Preferences.isSandboxed()) {
			sb.append("actions.CreateGraphAlgorithm();null;");
		}
		sb.append("modes.Move();api.actions.CreateVertices();api.actions.DeleteFromGraph()");

		if (hasEdges()) {
			sb.append(";api.actions.CreateEdges(algorithms.Segment)");
		}
		if (hasDirectedEdges()) {
			sb.append(";api.actions.CreateDirectedEdges(algorithms.Segment)");
		}
		if (isStartMarked()) {
			sb.append(";api.actions.MarkStartVertex()");
		}
		if (isFinishMarked()) {
			sb.append(";api.actions.MarkFinishVertex()");
		}
		if (hasWeight()) {
			sb.append(";api.actions.IncreaseWeight(1)");
			sb.append(";api.actions.IncreaseWeight(-1)");			
			sb.append(";api.SetWeightToEuclideanDistance()");
		}
		// The extra commands are appended directly, so a non-empty value must start with ";".
		sb.append(getExtraCommands());
		sb.append(";api.actions.Step()");
		sb.append(";api.actions.ResetGA()");		
		if (!Preferences.isSandboxed()
				&& !getChildren().isEmpty()) {
			sb.append(";api.actions.InspectGA()");
		}
		return sb.toString();
	}

	protected String getExtraCommands() {
		return "";
	}

	/**
	 * Mark mode 2 enables both start and finish marking, while mode 1 enables start marking only.
	 */
	private boolean isFinishMarked() {
		return getMarkMode() == 2;
	}

	private boolean isStartMarked() {
		return getMarkMode() == 1 || getMarkMode() == 2;
	}

	public void refresh() {
		dispatcher.recomputeAll();
	}

	/**
	 * Exactly one of repaint and repaintIfDisabled reaches super.repaint(), depending on deferred.
	 */
	protected final void repaint() {
		if (!deferred) {
			super.repaint();
		}
	}

	/**
	 * Repaints only while repainting is deferred.
	 */
	public void repaintIfDisabled() {
		if (deferred) {
			super.repaint();
		}
	}

	public boolean isConnected(PGElement el1, PGElement el2) {
		return graph.hasEdge(graph.findVertex(el1), graph.findVertex(el2));
	}

	/**
	 * Without ga, only directed edges are scanned, and only in the direction from el1 to el2.
	 */
	public static boolean isEdgeBetween(PGElement el1, PGElement el2,
			Dispatcher disp, GraphAlgorithm ga) {
		if (ga != null) {
			return ga.isConnected(el1, el2);
		} else {
			Vector v = disp.kernel.elements;
			for (int i = 0; i < v.size(); ++i) {
				PGElement pg = (PGElement) v.elementAt(i);
				if ("d".equals(pg.getUserAttribute("edge"))) {
					PGElement[] e = getEndpoints(pg);
					if (e[0].equals(el1) && e[1].equals(el2)) {
						return true;
					}
				}
			}

			return false;
		}
	}

	public boolean isAdjacent(Vertex a, Vertex b) {
		return graph.hasEdge(a, b);
	}

	/**
	 * Replaces the graph with a fresh export from the kernel, discarding the edges and vertices
	 * built up incrementally.
	 */
	public void refreshAfterChange() {
		graph = dispatcher.kernel.exportGraph(dispatcher, this);
	}

	public void handleChange(Object source) {
	}

	/**
	 * lastName is used for the dependents because helpers refer to the element by that name.
	 */
	public void destroyElement(Construction construction,
			PGElement elem, String lastName) {
		if (logger.isDebugEnabled()) {
			logger.debug("supposed to destroy " + elem + ", oldlabel=" + lastName);
			dumpGraph();
		}
		updateDependents(lastName, dispatcher, this);
		if (isEdge(elem)) {
			graph.removeEdgesFor(elem);

			// Only for a directed Segment: if an edge also runs the opposite way, it is deleted
			// and rebuilt as a new directed segment from the second input to the first.
			if (isDirectedEdge(elem) && !(elem instanceof ArrowElement)) {
				PGElement[] n = elem.algorithm.getInputElements();				
				
				Vertex last = graph.findVertex((PGElement)n[1]);
				Vertex first = graph.findVertex((PGElement)n[0]);

				logger.debug("checking for backwards arc from " + last + " to "
						+ first);

				if (graph.hasEdge(last, first)) {
					Edge e = graph.findEdge(last, first);
					logger.debug("found " + e + ", deleting");
					e.removeFrom(dispatcher);

					logger.debug("joining " + n[1] + ", " + n[0]);

					PGElement elem2 = createSegment(n[1], n[0], true, dispatcher, this); 

					// createSegment has already filled defaults, and these assignments then
					// overwrite them with the removed edge's attribute values.
					for (int i = 0; i < attributeNames.length; ++i) {
						String name = attributeNames[i];
						elem2.setUserAttribute(name, e.getUserAttribute(name));
					}
				}
			}
		} else {
			// Any element that is not tagged as an edge is treated as a vertex.
			graph.removeVertexAndEdges(elem);
		}
		if (logger.isDebugEnabled()) {
			dumpGraph();
		}
	}

	private void dumpGraph() {
		StringBuffer sb = new StringBuffer();
		sb.append("Vertices: ");
		for (NodeIterator it = graph.vertexIterator(); it.hasNext();) {
			Vertex v = (Vertex) it.next();
			sb.append(v.toString());
			sb.append(" ");
		}
		logger.debug(sb.toString());

		sb = new StringBuffer();
		sb.append("Edges: ");

		for (Iterator it = graph.allEdges().iterator(); it.hasNext();) {
			Edge e = (Edge) it.next();
			sb.append(e.toString());
			sb.append(" ");
		}
		logger.debug(sb.toString());
	}

	public void onConstructionChanged(Construction c) {
	}
	public void onElementChanged(Construction c, PGElement g) {
	}

	public Graph getGraph() {
		return graph;
	}
}
