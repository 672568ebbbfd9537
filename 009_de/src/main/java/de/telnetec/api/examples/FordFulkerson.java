/*
 * Computes a maximum flow from the start vertex to the finish vertex by repeated augmenting paths,
 * showing each step through edge colors and a console label. execute loops over
 * findAugmentingPath, a depth-first search through tryEdge that fills augmentingPath, visitedNodes
 * and backwardEdges. findBottleneck then sizes the push, the flows are updated, and those three
 * collections are cleared before the next search. flowedEdges persists across the iterations of
 * one run and is cleared only by prepareRun, which also zeroes every flow and creates the console,
 * so prepareRun must run before execute.
 */
package de.telnetec.api.examples;

import de.telnetec.api.Edge;
import de.telnetec.api.GraphAlgorithm;
import de.telnetec.api.Vertex;
import de.telnetec.api.VertexLabel;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class FordFulkerson extends GraphAlgorithm {

	private final static String[] attributeNames = { "cap", "flow" };

	private final static Color saturatedColor = Color.red;

	private final static Color augmentingColor = new Color(50, 50, 200);

	private VertexLabel console;

	private final LinkedList augmentingPath = new LinkedList();

	private final HashSet visitedNodes = new HashSet();

	/**
	 * Holds edges carrying positive flow; the backward step of the search draws its candidates
	 * from this set, and the end of execute colors it.
	 */
	private final HashSet flowedEdges = new HashSet();
	// edges of the path that are used against their direction, to cancel flow
	private final HashSet backwardEdges = new HashSet();

	/**
	 * Capacity and flow are stored as decimal strings in user attributes and parsed on each read.
	 */
	public static int getCapacity(Edge e) {
		return Integer.parseInt(e.getUserAttribute("cap"));
	}

	public static void setFlow(Edge e, int val) {
		e.setUserAttribute("flow", "" + val);
	}

	public static int getFlow(Edge e) {
		return Integer.parseInt(e.getUserAttribute("flow"));
	}

	protected String[] getAttributeNames() {
		return attributeNames;
	}

	public String getAttributeDefault(String name) {
		if (name.equals("cap"))
			return "" + 3;
		else if (name.equals("flow"))
			return "" + 0;
		else
			return super.getAttributeDefault(name);
	}

	public int getAttributeType(String name) {
		if (name.equals("cap"))
			return 244;
		else if (name.equals("flow"))
			return -1;
		else
			return super.getAttributeType(name);
	}

	protected String buildAttributeFormula(PGElement pgE, String name) {
		if (name.equals("cap")) {
			String flowAttr = "attribute(" + pgE.getDisplayName() + ",\""
					+ "flow" + "\")";
			// The edge label reads flow, then capacity, for example "2/3" for an edge carrying 2
			// of capacity 3.
			String result = flowAttr + "+\"/\"+";
			result += "attribute(" + pgE.getDisplayName() + ",\"" + "cap"
					+ "\")";
			return result;
		} else
			return null;
	}

	public boolean hasEdges() {
		return false;
	}

	public boolean hasDirectedEdges() {
		return true;
	}

	public int getMarkMode() {
		return 2;
	}

	public Color getDefaultColor() {
		return Color.gray;
	}

	public Color getEdgeColor() {
		return Color.gray;
	}

	public String getName() {
		return "FordFulkerson";
	}

	protected void execute() {
		if (findStartNode(graph) == null) {
			onVertexChanged(graph.randomVertex());
		}
		if (findFinishNode(graph) == null) {
			Vertex s = findStartNode(graph);
			Vertex e = graph.randomVertex();
			// The finish vertex is drawn again at random until it differs from the start vertex.
			while (e.equals(s)) {
				e = graph.randomVertex();
			}
			setFinishNode(e);
		}

		augmentingPath.clear();
		visitedNodes.clear();
		backwardEdges.clear();
		while (findAugmentingPath(findStartNode(graph), findFinishNode(graph))) {
			Iterator it = augmentingPath.iterator();

			while (it.hasNext()) {
				((Edge) it.next()).setColor(saturatedColor);
			}

			// Computed before any flow changes, so backward edges still report their full current
			// flow.
			int bottleneck = findBottleneck();

			console.setLabel("F-zunehmender Weg mit Fluss " + bottleneck);
			repaintIfEnabled();
			Iterator iter = augmentingPath.iterator();
			while (iter.hasNext()) {
				Edge e = (Edge) iter.next();
				// Backward edges lose the bottleneck and leave flowedEdges once their flow is
				// zero, while forward edges gain it; with bottleneck 1, a forward 2/3 becomes 3/3
				// and a backward 1/3 becomes 0/3.
				if (backwardEdges.contains(e)) {
					// flow on an edge used backwards is cancelled
					setFlow(e, getFlow(e) - bottleneck);
					if (getFlow(e) == 0)
						flowedEdges.remove(e);
					continue;
				}
				setFlow(e, getFlow(e) + bottleneck);
				flowedEdges.add(e);
			}
			console.setLabel("F-zunehmenden Weg hinzugef\u00fcgt");
			repaintIfEnabled();

			it = augmentingPath.iterator();
			while (it.hasNext()) {
				((Edge) it.next()).setColor(getEdgeColor());
			}

			console.setLabel("Suche f-zunehmenden Weg");
			repaintIfEnabled();

			augmentingPath.clear();
			visitedNodes.clear();
			backwardEdges.clear();
		}

		for (Iterator it = flowedEdges.iterator(); it.hasNext();) {
			Edge e = (Edge) it.next();
			e.setColor(augmentingColor);
		}

		int flow = 0;
		// The reported value is the sum of the flows on the edges that edgesOf returns for the
		// start vertex.
		for (Iterator it = graph.edgesOf(findStartNode(graph)).iterator(); it
				.hasNext();) {
			flow = flow + getFlow((Edge) it.next());
		}
		console.setLabel("Maximaler Fluss gefunden: " + flow);
	}

	private int findBottleneck() {

		int min = Integer.MAX_VALUE;

		for (Iterator it = augmentingPath.iterator(); it.hasNext();) {
			Edge e = (Edge) it.next();
			// A forward edge can take its residual capacity and a backward edge at most the flow
			// it carries; a path with a forward 1/3 and a backward 1/3 gives min(2, 1) = 1.
			int restCap = backwardEdges.contains(e) ? getFlow(e) : getResidualCapacity(e);
			min = Math.min(min, restCap);
		}
		return min;
	}

	/**
	 * Depth-first search over edges with positive residual, and backwards over incoming edges
	 * that carry flow. A vertex is added while it is on the
	 * current path and removed on backtrack. addFirst leaves the path ordered from start to
	 * finish.
	 */
	private boolean findAugmentingPath(Vertex a, Vertex b) {
		if (a.equals(b)) {
			return true;
		}

		for (Iterator it = graph.edgesOf(a).iterator(); it.hasNext();) {
			Edge e = (Edge) it.next();
			// Saturated edges, such as capacity 3 with flow 3, are skipped.
			if (getResidualCapacity(e) == 0)
				continue;

			if (tryEdge(a, e.getOther(a), e, b))
				return true;
		}

		// edges carrying flow into a may be used backwards to cancel that flow
		for (Iterator it = flowedEdges.iterator(); it.hasNext();) {
			Edge e = (Edge) it.next();
			if (!e.getTo().equals(a) || getFlow(e) == 0)
				continue;

			if (tryEdge(a, e.getFrom(), e, b)) {
				// Added only on success, so backwardEdges holds just the backward edges of the
				// path that was found.
				backwardEdges.add(e);
				return true;
			}
		}

		return false;
	}

	/** Continues the search from a over e to other; on success e is put in front of the path. */
	private boolean tryEdge(Vertex a, Vertex other, Edge e, Vertex b) {
		// Only the vertex being left is added to visitedNodes, so deeper calls cannot return to
		// it; removing it after a failed branch lets other branches pass through it again.
		if (visitedNodes.contains(other))
			return false;

		visitedNodes.add(a);

		if (findAugmentingPath(other, b)) {
			// Edges are prepended as the recursion unwinds, so the edge nearest the start ends up
			// first.
			augmentingPath.addFirst(e);
			return true;
		}

		visitedNodes.remove(a);
		return false;
	}

	private int getResidualCapacity(Edge e) {
		return getCapacity(e) - getFlow(e);
	}

	protected void prepareRun() {
		// Each run starts from zero flow on every edge.
		for (Iterator it = graph.allEdges().iterator(); it.hasNext();) {
			Edge e = (Edge) it.next();
			setFlow(e, 0);
		}

		updateColors(graph);
		flowedEdges.clear();

		console = createLabel();
		console.setLabel("Suche f-zunehmenden Weg");

		updateColors(graph);
	}

    public Color getStartColor() {
		return Color.green;
	}

    public Color getFinishColor() {
		return Color.red;
	}

	protected String getExtraCommands() {
		// The returned command string starts with a separator and adds two IncreaseCapacity
		// commands, with arguments 1 and -1.
		return ";api.actions.IncreaseCapacity(1);api.actions.IncreaseCapacity(-1)";
	}
}
