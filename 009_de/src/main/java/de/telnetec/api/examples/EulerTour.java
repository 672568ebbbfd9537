/*
 * Animates an Euler tour search on an undirected copy of the graph made by createGraph. execute
 * first walks one greedy trail from the start vertex, pushing each edge it crosses onto the
 * EdgeStack control and marking it visited. It then replays edges from the top of the stack,
 * numbering them in the "position" attribute, and starts a further trail from any vertex it
 * reaches that still has unvisited edges. graph2, stack, walkEnd, componentId and stepCounter are
 * shared by execute, walkTrail and findUnvisitedEdge. createControls must run before prepareRun or
 * execute, since only it creates stack.
 */
package de.telnetec.api.examples;

import de.telnetec.api.Construction;
import de.telnetec.api.Edge;
import de.telnetec.api.EdgeStack;
import de.telnetec.api.Graph;
import de.telnetec.api.GraphAlgorithm;
import de.telnetec.api.ItemList;
import de.telnetec.api.NodeIterator;
import de.telnetec.api.Vertex;
import de.telnetec.controls.Positioned;
import de.telnetec.geometry.EvaluationContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.IntProperty;
import de.telnetec.inspector.PropertyValue;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class EulerTour extends GraphAlgorithm {

	/**
	 * When true, walkTrail repaints after each edge it adds, not only at the points where execute
	 * repaints.
	 */
	private boolean showSteps = false;

	private boolean showLabels = true;

	private static final Logger logger = Logger.getLogger("de.telnetec.api.examples.EulerTour");

	private static final Color activeColor = Color.blue;

	private static final Color doneColor = Color.green;

	private static final Color edgeColor = Color.green.darker();

	/**
	 * Color of the actual start node.
	 */
	public static final Color errorColor = Color.red;

	private static final Color resetColor = Color.white;

	private static final Color failColor = Color.red;

	private static final Color edgeTint = edgeColor;

	private Graph graph2;

	/**
	 * walkTrail pushes onto this and the replay loop in execute reads from it; it is created
	 * lazily in createControls and cleared at each prepareRun.
	 */
	private EdgeStack stack;

	/**
	 * The vertex where the latest walkTrail got stuck.
	 */
	private Vertex walkEnd;

	/**
	 * Raised at the start of each walkTrail, so the first trail colors its edges with
	 * DFS.componentColor(1), the second with 2, and so on.
	 */
	private int componentId;

	/**
	 * Holds the last sequence number given out; the first replayed edge gets position 1.
	 */
	private int stepCounter;

	private static final String[] attributeNames = { "position" };

	/**
	 * Inspector attribute bound to the construction flag.
	 */
	public static final Attribute startVertexAttr = new IntProperty(7, 0, 10, 58);

	/**
	 * Inspector attribute deciding whether every step of a trail is
	 * repainted.
	 */
	public static final Attribute visitedFlagAttr = new IntProperty(7, 0, 11, 236);

	/**
	 * Inspector attribute deciding whether the sequence labels are shown.
	 */
	public static final Attribute labelVisibleAttr = new IntProperty(7, 0, 12, 239);

	/**
	 * Vector containing the attributes of the EulerTour algorithm.
	 */
	protected static Vector inspectorAttributes = new Vector();

	static {
		inspectorAttributes.addAll(GraphAlgorithm.commonAttributes);
		inspectorAttributes.add(startVertexAttr);
		inspectorAttributes.add(visitedFlagAttr);
		inspectorAttributes.add(labelVisibleAttr);
	}

	public void styleElement(PGElement pgE) {
		super.styleElement(pgE);
		pgE.appearance.setLineSize(5);

	}

	public Vector getChildren() {
		return inspectorAttributes;
	}

	/**
	 * Returns current value of given Attributes.
	 * 
	 * @param a
	 *            the Attribute to be evaluated.
	 * @param wantThis
	 *            the evaluation context.
	 * @return Object representing the value of the Attribute.
	 * @exception AttributeException
	 *                if the Attribute is undefined.
	 */
	public Object evaluate(Attribute a, EvaluationContext wantThis)
			throws AttributeException {
		switch (a.getId()) {
		case 58:
			return PGElement.boxBoolean(((Construction) this).enabled);

		case 236:
			return PGElement.boxBoolean(showSteps);

		case 239:
			return PGElement.boxBoolean(showLabels);

		default:
			return super.evaluate(a, wantThis);
		}
	}

	protected String[] getAttributeNames() {
		return attributeNames;
	}

	public String getAttributeDefault(String name) {
		if (name.equals("position"))
			return "0";

		return super.getAttributeDefault(name);
	}

	public int getAttributeType(String name) {
		if (name.equals("position"))
			return -1;

		return super.getAttributeType(name);
	}

	protected String buildAttributeFormula(PGElement pgE, String name) {
		if (name.equals("position")) {
			String attr = "attribute(" + pgE.getDisplayName() + ",\""
					+ "position" + "\")";
			// The expression yields an empty string while the edge's position still equals the
			// default "0", and otherwise yields the position only if the "eulertour.sequencelabel"
			// inspection of the current algorithm is true; an edge replayed third shows "3" with
			// labels on and nothing with labels off.
			return "if(" + attr + "==\"" + getAttributeDefault("position")
					+ "\",\"\",if (inspect(curgraphalgorithm(),\""
					+ "eulertour.sequencelabel" + "\")," + attr + ",\"\"))";

		}

		// Only "position" gets a formula; every other name returns null.
		return null;
	}

	/**
	 * Assigns new value to given Attribute.
	 * 
	 * @param a
	 *            the Attribute to be modified.
	 * @param val
	 *            the new value of the Attribute.
	 * @exception AttributeException2
	 *                if the given Attribute could not be set to the given value.
	 */
	public void visit(Attribute a, PropertyValue val)
			throws AttributeException2, AttributeException {
		switch (a.getId()) {
		case 58:
			((Construction) this).enabled = val.getBoolean();
			break;

		case 236:
			showSteps = val.getBoolean();
			break;

		case 239:
			showLabels = val.getBoolean();
			break;

		default:
			super.visit(a, val);
			break;
		}
	}

	private static final AttributeNode[] emptyGroups = new AttributeNode[0];

	public AttributeNode[] getChildArray() {
		return emptyGroups;
	}

	public void prepareRun() {
		graph2 = createGraph();
		// Requires stack to exist, which createControls ensures.
		stack.clear();
		refresh();
		componentId = 0;
		stepCounter = 0;

		// Every edge gets the tint color and the default position "0", so the position formula
		// shows nothing until the replay numbers the edge.
		Iterator eeEdge = graph2.allEdges().iterator();
		while (eeEdge.hasNext()) {
			Edge actEdge = (Edge) eeEdge.next();
			actEdge.setColor(getEdgeColor());
			actEdge.setUserAttribute("position", "" + getAttributeDefault("position"));
		}

        NodeIterator iterator = graph2.vertexIterator();

        // The start vertex is drawn larger (size 7) than the others (size 5).
        while (iterator.hasNext()) {
            Vertex pV1 = iterator.nextVertex();
			if (pV1.isStart()) {
                pV1.setPointSize(7);
			} else {
                pV1.setPointSize(5);
			}
		}
	}

	protected Positioned[] createControls() {
		// The stack is created once and the same instance is returned afterwards, so its contents
		// persist between runs until prepareRun clears them.
		if (stack == null) {
			stack = new EdgeStack();
		}
		return new Positioned[] { stack };
	}

	public void execute()

	{
		graph2 = createGraph();

		// Every edge is marked "nv" before any search, and findUnvisitedEdge depends on this when
		// it reads "visited".
		Iterator it = graph2.allEdges().iterator();
		while (it.hasNext()) {
			Edge actEdge = (Edge) it.next();
			actEdge.setUserAttribute("visited", "nv");
			actEdge.setColor(edgeColor);
		}

		// An empty graph ends the run before a start vertex is needed.
		if (graph2.isEmpty()) {
			return;
		}

		// With no start vertex, a random vertex is passed to onVertexChanged before findStartNode
		// is asked again.
		if (findStartNode(graph2) == null) {
			onVertexChanged(graph2.randomVertex());
		}

		walkTrail(findStartNode(graph2));

		// The replay continues from the vertex where the first trail ended.
		Vertex actNode = walkEnd;
		// Each pass takes the top edge via peekEdge, crosses it from actNode, stamps it with the
		// next sequence number and resets its color to white.
		while (!stack.isEmpty()) {
			Edge actEdge = stack.peekEdge();
			Vertex nextNode = null;
			try {
				// If getOther throws IllegalArgumentException for actNode, the edge and the vertex
				// are painted failColor and the run stops.
				nextNode = actEdge.getOther(actNode);
			} catch (IllegalArgumentException ex) {
				highlightEdge(actEdge, failColor, 600L);
				actEdge.setColor(failColor);
				actNode.setColor(failColor);
				repaintIfEnabled();
				return;
			}
			actEdge.setColor(resetColor);
			actEdge.setUserAttribute("position", "" + (++stepCounter));
			actNode = nextNode;
			repaintIfEnabled();
			// A vertex reached in the replay that still has unvisited edges starts a new trail,
			// and its edges go on top of the stack, so they are replayed before the older ones.
			if (findUnvisitedEdge(actNode) != null) {
				highlightVertex(actNode, activeColor, 300L);

				walkTrail(actNode);
			}
		}
		repaintIfEnabled();

	}

	private void walkTrail(Vertex v) {
		// The counter rises before the first edge, so a trail from a vertex with no unvisited edge
		// still uses up a color index and only sets walkEnd to v.
		componentId++;

		Edge actEdge = findUnvisitedEdge(v);

		while (actEdge != null) {
			stack.add(actEdge);
			// v moves to the far end of the edge, so the loop keeps following edges from the
			// newest vertex until that vertex has no unvisited edge left.
			v = actEdge.getOther(v);
			actEdge.setUserAttribute("visited", "v");
			actEdge.setColor(DFS.componentColor(componentId));

			if (showSteps) {
				repaintIfEnabled();
			}
			actEdge = findUnvisitedEdge(v);
		}
		walkEnd = v;
	}

	private Edge findUnvisitedEdge(Vertex v) {

		// Returns the first edge in edgesOf order whose "visited" value is "nv", or null when all
		// of v's edges are visited.
		ItemList edges = graph2.edgesOf(v);

		Edge nextEdge = null;

		Iterator ei = edges.iterator();
		while (ei.hasNext()) {
			Edge actEdge = (Edge) ei.next();

			if (actEdge.getUserAttribute("visited").equals("nv")) {
				nextEdge = actEdge;
				break;
			}

		}

		return nextEdge;
	}

	public boolean hasEdges() {
		return true;
	}

	/**
	 * The Euler tour is executed on undirected graphs.
	 */
	public boolean hasDirectedEdges() {
		return false;
	}

	public int getMarkMode() {
		return 1;
	}

	public Color getDefaultColor() {
		return edgeColor;
	}

	public Color getEdgeColor() {
		return edgeTint;
	}

	/**
	 * Color of start node.
	 */
	public Color getStartColor() {
		// The start vertex is shown in errorColor, which is red.
		return errorColor;
	}

	public String getName() {
		return "EulerTour";
	}

	public void setVertexColor(PGElement pgElement) {
		// Point size 5 is set after the superclass styling and overrides whatever size that set.
		super.setVertexColor(pgElement);
		pgElement.appearance.setPointSize(5);
	}

}
