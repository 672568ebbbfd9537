package de.telnetec.api.examples;

import de.telnetec.api.CindyObject;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Color;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Vector;

@Application
@Applet
public class FordFulkerson extends GraphAlgorithm {
	private static final String[] edgeKeys3 = new String[] { "capacity", "flow" };
	private static final Color pathColor = Color.red;
    private static final Color maxFlowColor = new Color(50, 50, 200);
	
	private static void setFlow(Edge edge, int flow) {
		edge.setAttribute("flow", "" + flow);
	}

	/**
	 * Returns the edge's current flow. Throws NumberFormatException if "flow" is missing or not an
	 * integer.
	 */
	private static int updateEdgeLabel(Edge edge) {
		return Integer.parseInt(edge.getAttribute("flow"));
	}

	@Override
	protected String[] additionalEdgeKeys() {
		return edgeKeys3;
	}

	@Override
	public final String defaultValue(String a) {
		if (a.equals("capacity"))
			return "3";
		else if (a.equals("flow"))
			return "0";
		else
			return super.defaultValue(a);
	}

	@Override
	protected final String buildLabelPart(CindyObject e, String a) {
		if (a.equals("capacity")) {
			// The label reads "flow/capacity", for example "1/3" on a default edge carrying one
			// unit.
			return "@{attribute(" + e.getScriptName() + ",\"" + "flow"
					+ "\")}" + "/" + "@{attribute(" + e.getScriptName()
					+ ",\"" + "capacity" + "\")}";
		}
		return null;
	}

	@Override
	public boolean modeUndirectedEdges() {
		return false;
	}

	@Override
	public boolean modeDirectedEdges() {
		return true;
	}

	@Override
	public int modeSpecialVertices() {
		return 2;
	}

	@Override
	public Color getDefaultVertexColor() {
		return Color.gray;
	}

	@Override
	public Color getDefaultEdgeColor() {
		return Color.gray;
	}

	@Override
	public String intlKey() {
		return "FordFulkerson";
	}

	private LinkedList<Edge> path = new LinkedList<Edge>();
	private HashSet<Vertex> visitedVertices = new HashSet<Vertex>();
    private HashSet<Edge> flowEdges = new HashSet<Edge>();
	// edges of the path that are used against their direction, to cancel flow
	private HashSet<Edge> backwardEdges = new HashSet<Edge>();
	
	@Override
	protected void runAlgorithm() {
		if (getStartVertex(g) == null)
			setStartVertex(g.randomVertex());
		// Picks a random finish vertex different from the start vertex.
		if (getFinishVertex(g) == null) {
			Vertex first = getStartVertex(g);
			Vertex second = g.randomVertex();
			while (second.equals(first))
				second = g.randomVertex();
			setFinishVertex(second);
		}
		// loop until no augmenting path is left
		while (true) {
			path.clear();
			visitedVertices.clear();
			backwardEdges.clear();
			if (findAugmentingPath(getStartVertex(g), getFinishVertex(g))) {
				for (Edge edge : path) {
					edge.setColor(pathColor);
				}
				// The bottleneck is the smallest residual capacity on the path. For residuals 3, 1
				// and 2 the path is augmented by 1.
				int c = Integer.MAX_VALUE;
				for (Edge edge : path) {
					c = Math.min(c, backwardEdges.contains(edge) ? updateEdgeLabel(edge) : residualCapacity(edge));
				}
				int min = c;
				FordFulkerson.this.getApi().message(
						"F-zunehmender Weg mit Fluss " + min);
				stepDone();
				for (Edge edge : path) {
					if (backwardEdges.contains(edge)) {
						// flow on an edge used backwards is cancelled
						setFlow(edge, updateEdgeLabel(edge) - min);
						if (updateEdgeLabel(edge) == 0)
							flowEdges.remove(edge);
						continue;
					}
					setFlow(edge, updateEdgeLabel(edge) + min);
                    // flowEdges holds the edges that carry flow, highlighted at the end. init clears
                    // it.
                    flowEdges.add(edge);
				}
				FordFulkerson.this.getApi().message(
						"F-zunehmenden Weg hinzugef\u00fcgt");
				stepDone();
				for (Edge edge : path) {
					edge.setColor(this.getDefaultEdgeColor());
				}
				FordFulkerson.this.getApi().message(
						"Suche f-zunehmenden Weg");
				stepDone();
			} else {
				break;
			}
		}
		for (Edge edge : flowEdges) {
			edge.setColor(maxFlowColor);
		}
        int sum = 0;
		// The total flow value is the sum of flow on the start vertex's outgoing edges.
		for (Edge edge : (Vector<Edge>) g.outgoing(getStartVertex(g))) {
			sum += updateEdgeLabel(edge);
		}
		FordFulkerson.this.getApi().message(
				"Maximaler Fluss gefunden: " + sum);
	}

	/**
	 * Depth-first search over outgoing edges with residual capacity above zero, and backwards over
	 * incoming edges that carry flow.
	 * visitedVertices holds the vertices on the current search path.
	 */
	private boolean findAugmentingPath(Vertex begin, Vertex end) {
		// end vertex reached: terminate
		if (begin.equals(end))
			return true;

		// traverse edges of current vertex
		for (Edge edge : (Vector<Edge>) g.outgoing(begin)) {
			int res = residualCapacity(edge);

			// saturated edge: continue with the next outgoing edge
			if (res == 0)
				continue;

			// flow is allowed: go to next vertex and return edge to path
			// if it leads to an unsaturated path
			if (extendPath(begin, edge.otherVertex(begin), edge, end))
				return true;
		}

		// edges carrying flow into begin may be used backwards to cancel that flow
		for (Edge edge : flowEdges) {
			if (!edge.getVertex2().equals(begin) || updateEdgeLabel(edge) == 0)
				continue;
			if (extendPath(begin, edge.getVertex1(), edge, end)) {
				backwardEdges.add(edge);
				return true;
			}
		}

		// return false if no edge from or into the current vertex can carry more flow
		return false;
	}

	/**
	 * Goes on from begin to next over edge and prepends edge to path if a path to end is found.
	 */
	private boolean extendPath(Vertex begin, Vertex next, Edge edge, Vertex end) {
		if (visitedVertices.contains(next))
			return false;
		// begin is marked before recursing, so the path below cannot loop back through it.
		// It is unmarked again if no path is found through this edge.
		visitedVertices.add(begin);
		if (findAugmentingPath(next, end)) {
			// Prepending while the recursion unwinds leaves path ordered from start to
			// finish.
			path.addFirst(edge);
			return true;
		}
		visitedVertices.remove(begin);
		return false;
	}

	/**
	 * capacity minus flow, for example 3 - 1 = 2. Zero means the edge is saturated.
	 */
	private static int residualCapacity(Edge edge) {
		int cap = Integer.parseInt(edge
				.getAttribute("capacity"));
		int flow = updateEdgeLabel(edge);
		return cap - flow;
	}

	@Override
	protected void init() {
		for (Edge e : g.edges()) {
			// Each run starts from zero flow on every edge.
			setFlow(e, 0);
		}
		defaultColorize(g);
        flowEdges.clear();
		getApi().message("Suche f-zunehmenden Weg");
		defaultColorize(g);
	}

	@Override
	public Color getStartVertexColor() {
		return Color.green;
	}

	@Override
	public Color getFinishVertexColor() {
		return Color.red;
	}

	@Override
	protected final String getExtraScript() {
		return ";api.actions.IncreaseCapacity(1);api.actions.IncreaseCapacity(-1)";
	}
}
