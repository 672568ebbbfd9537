/*
 * Builds an Euler tour of an undirected graph. A walk from the start vertex follows unvisited
 * edges, pushes each one on the edge stack and ends at walkEnd. Edges are then popped and numbered
 * in the position attribute. At each vertex reached that still has unvisited edges, a new walk
 * starts, and its edges are numbered before the older ones. edgeStack is only created in
 * getControls, so that must run before init or runAlgorithm.
 */
package de.telnetec.api.examples;

import de.telnetec.api.CindyObject;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.EdgeStack;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.controls.AlgorithmControl;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BoundProperty;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Color;
import java.util.Vector;

import org.apache.log4j.Logger;

@Application
@Applet
public class EulerTour extends GraphAlgorithm {
	private static final Logger log = Logger
			.getLogger("de.telnetec.api.examples.EulerTour");
	/**
	 * When true, every edge added during a walk is a separate step.
	 */
	private boolean stepByStep = false;
	private boolean showSequence = true;
	// application colours
	private static final Color flashColor = Color.blue;
	private static final Color defaultVertexColor = Color.green.darker();
	private static Color startVertexColor = Color.red;
	private static final Color visitedEdgeColor = Color.white;
	private static final Color backtrackColor = Color.red;
	private static final Color defaultEdgeColor = defaultVertexColor;

	/**
	 * Holds the walk edges in the order they were taken. Popping them gives the tour in reverse.
	 */
	private EdgeStack edgeStack;

	/**
	 * The vertex where the latest walk got stuck.
	 */
	private Vertex walkEnd;
	/**
	 * Counts the walks started, and picks each walk's edge colour through DFS.colorForDepth.
	 */
	private int depth;
	/**
	 * The last position number given out; 0 means none yet.
	 */
	private int edgeCounter;
	private static final String[] edgeKeys2 = new String[] { "position" };
	/**
	 * The last argument is the id that getValue and setValue switch on.
	 */
	private static Property flashOption = new BoundProperty(7, 49, 10, 58);
	private static Property stepOption = new BoundProperty(7, 49, 11, 236);
	private static Property sequenceOption = new BoundProperty(7, 49, 12, 239);
	private static Vector<Property> options;
	static {
		options = new Vector<Property>();
		options.addAll(defaultInspectors);
		options.add(flashOption);
		options.add(stepOption);
		options.add(sequenceOption);
	}
	private static final Inspectable[] noProperties = new Inspectable[0];

	public EulerTour() {

	}

	@Override
	public final void styleEdge(PGElement e) {
		super.styleEdge(e);
		e.style.lineSize = 5f;
	}

	@Override
	public final Vector<Property> getAttributes() {
		return options;
	}

	@Override
	public final Object getValue(Property property, GeometryContext g)
			throws PropertyException {
		switch (property.getId()) {
		case 58:
			return flash ? Boolean.TRUE : Boolean.FALSE;
		case 236:
			return stepByStep ? Boolean.TRUE : Boolean.FALSE;
		case 239:
			return showSequence ? Boolean.TRUE : Boolean.FALSE;
		}
		return super.getValue(property, g);
	}

	@Override
	protected String[] additionalEdgeKeys() {
		return edgeKeys2;
	}

	@Override
	public final String defaultValue(String a) {
		if (a.equals("position"))
			return "0";
		else
			return super.defaultValue(a);
	}

	@Override
	protected final String buildLabelPart(CindyObject v, String a) {
		if (a.equals("position")) {
			String vl = "attribute(" + v.getScriptName() + ",\"" + "position" + "\")";
			// The script gives an empty label while position is still "0". Otherwise it shows the
			// number only if the inspect call returns true.
			return "@{if("
					+ vl
					+ "==\""
					+ defaultValue("position")
					+ "\",\"\",if (inspect(curgraphalgorithm(),\"eulertour.sequencelabel\"),"
					+ vl + ",\"\"))}";
		}
		return null;
	}

	@Override
	public final void setValue(Property property, AttributeValue a)
			throws PropertyException {
		switch (property.getId()) {
		case 58:
			flash = a.booleanValue();
			return;
		case 236:
			stepByStep = a.booleanValue();
			return;
		case 239:
			showSequence = a.booleanValue();
			return;
		}
		super.setValue(property, a);
	}

	@Override
	public final Inspectable[] getChildren() {
		return noProperties;
	}

	@Override
	public void init() {
		// Position goes back to "0", so labels are blank until the next run. The start vertex is
		// drawn at size 7, the others at 5.
		resetGraph();
		edgeStack.clear();
		deselectAll();
		depth = 0;
		edgeCounter = 0;

		for (Edge e : g.edges()) {
			e.setColor(getDefaultEdgeColor());
			e.setAttribute("position", defaultValue("position") + "");
		}

		for (Vertex v : g.vertices()) {
			if (v.isStartVertex()) {
				v.setSize(7);
			} else {
				v.setSize(5);
			}
		}
	}

	@Override
	protected final AlgorithmControl[] getControls() {
		if (edgeStack == null)
			edgeStack = new EdgeStack();
		return new AlgorithmControl[] { edgeStack };
	}

	@Override
	public void runAlgorithm() {
		resetGraph();
		// traverse the graph depth-first, pushing the traversed edges into the
		// edge stack:
		// (1) depth first: if possible, mark an unvisited edge visited and go
		// there
		// (2) backtrack: if not possible, back to the first unvisited edge on
		// the stack
		// !isEmpty(): if stack is empty, then the traversal has traversed all
		// the edges

		for (Edge e : g.edges()) {
			// findUnvisitedEdge compares this attribute, so every edge needs it before any walk.
			e.setAttribute("visited", "nv");
			e.setColor(defaultVertexColor);
		}

		if (g.isEmpty())
			return;

		if (getStartVertex(g) == null) {
			setStartVertex(g.randomVertex());
		}
		updateVertexLabel(getStartVertex(g));

		// currently marked vertex: where the first walk ended
		Vertex current = walkEnd;
		Edge tmp;

		while (!edgeStack.isEmpty()) {
			tmp = edgeStack.pop();
			Vertex next;

			try {
				// If otherVertex throws IllegalArgumentException, the run ends with this edge and
				// the current vertex in the backtrack colour.
				next = tmp.otherVertex(current);
			} catch (IllegalArgumentException iae) {
				flash(tmp, backtrackColor, 600);
				tmp.setColor(backtrackColor);
				current.setColor(backtrackColor);
				stepDone();
				return;
			}
			tmp.setColor(visitedEdgeColor);

			tmp.setAttribute("position", new Integer(++edgeCounter).toString());
			current = next;
			stepDone();

			// A new walk from current pushes its edges on top. When every degree is even, that
			// walk closes at current, so the next popped edge touches current again.
			tmp = findUnvisitedEdge(current);

			if (tmp != null) {
				flash(current, flashColor, 300);
				updateVertexLabel(current);
			}
		}
		stepDone();
	}

	/**
	 * Each iteration takes the first unvisited edge, marks it visited and moves to its other end,
	 * until the vertex has none left. That end vertex is kept in walkEnd for runAlgorithm.
	 */
	private void updateVertexLabel(Vertex v) {
		depth++;

		Edge next = findUnvisitedEdge(v);

		while (next != null) {
			edgeStack.push(next);
			v = next.otherVertex(v);
			next.setAttribute("visited", "v");
			next.setColor(DFS.colorForDepth(depth));
			if (stepByStep)
				stepDone();
			next = findUnvisitedEdge(v);
		}
		walkEnd = v;
	}

	private Edge findUnvisitedEdge(Vertex v) {
		// Returns the first outgoing edge still marked unvisited, or null if there is none.
		Vector outEdges = g.outgoing(v);
		Edge next = null;

		for (Object anOutEdge : outEdges) {
			Edge dummy = (Edge) anOutEdge;
			String vis = dummy.getAttribute("visited");
			if (vis.equals("nv")) {
				next = dummy;
				break;
			}
		}
		return next;
	}

	@Override
	public boolean modeUndirectedEdges() {
		return true;
	}

	@Override
	public boolean modeDirectedEdges() {
		return false;
	}

	@Override
	public int modeSpecialVertices() {
		// One special vertex: the start vertex.
		return 1;
	}

	@Override
	public Color getDefaultVertexColor() {
		return defaultVertexColor;
	}

	@Override
	public Color getDefaultEdgeColor() {
		return defaultEdgeColor;
	}

	@Override
	public Color getStartVertexColor() {
		return startVertexColor;
	}

	@Override
	public String intlKey() {
		return "EulerTour";
	}

	@Override
	public final void colorizeVertex(PGElement x) {
		super.colorizeVertex(x);
		// Set after super.colorizeVertex, so it overrides the size chosen there.
		x.style.pointSize = 5.0;
	}

}
