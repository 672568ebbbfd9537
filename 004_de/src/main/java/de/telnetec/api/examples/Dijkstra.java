/*
 * Animates Dijkstra's shortest-path algorithm on an undirected weighted graph, with a pseudocode
 * view and a min-queue view of the vertices. initAlgorithm resets distances and loads every vertex
 * into the queue. runAlgorithm then repeatedly pops from the queue, relaxes each incident edge
 * that leads to a vertex still queued, and re-sorts the queue after every distance change.
 * predecessorEdges records which edge gave each vertex its current distance, so the previous edge
 * can be greyed out.
 */
package de.telnetec.api.examples;

import app.export.ViewPart;

import de.telnetec.api.PseudoCode;
import de.telnetec.api.visage.DistanceTool;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.MinVertexStack;
import de.telnetec.api.visage.Vertex;

import java.awt.Color;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class Dijkstra extends DistanceTool {

	private final static Color grayColor= Color.gray;

	private static final String[][] pseudoCodeLines = {
			{ "Q ← Leere Min-Schlange" }, { "Für jeden Knoten v richte ein" },
			{ "  Farbe(v) ← grau" }, { "  Distanz(v) ← ∞" },
			{ "Farbe(s) ← rot" }, { "Distanz(s) ← 0" }, { "Für alle v aus V" },
			{ "  Füge v in Q ein" },
			{ "Solange wie Q nicht leer ist, wiederhole", "main" },
			{ "  Nimm den kleinsten Knoten u aus der Min-Schlange" },
			{ "  Farbe(u) ← blau" },
			{ "  Für jedes v aus Q, das benachbart zu u ist, prüfe", "inner" },
			{ "    Wenn Distanz(v) > Distanz(u) + Gewicht(u,v), aktualisiere",
					"neighb" }, { "      Farbe(v) ← schwarz", "black" },
			{ "      Distanz(v) ← Distanz(u) + Gewicht(u,v)" },
			{ "  Farbe(u) ← schwarz", "black" }, { "Fertig", "done" } };

	private PseudoCode pseudoCodeView;

	private MinVertexStack minVertexStack;

	/**
	 * Ordering for the min-queue view; it is handed to the queue once, when createViewParts builds
	 * it.
	 */
	private static final Comparator comparator= new DescendingDistanceComparator();

	/**
	 * Maps each vertex to the edge that last lowered its distance; initAlgorithm clears it.
	 */
	private HashMap predecessorEdges = new HashMap();

	/**
	 * Colour left on an edge that has just lowered its neighbour's distance.
	 */
	private static final Color updateColor= new Color(161, 74, 9);

	@Override
	protected final ViewPart[] createViewParts() {
		if (pseudoCodeView == null)
			pseudoCodeView = new PseudoCode(pseudoCodeLines, this);
		if (minVertexStack == null)
			minVertexStack = new MinVertexStack(comparator);
		return new ViewPart[] { pseudoCodeView, minVertexStack };
	}

	@Override
	protected final void initAlgorithm() {
		pseudoCodeView.jumpTo("main");
		// Clearing and refilling the queue here lets the same views be run again; createViewParts
		// must already have created them.
		minVertexStack.clear();
		predecessorEdges.clear();
		applyColors(graph);

		System.out.println("init Distances");
		resetDistances();
		for (Iterator vertices = graph.getVertices().iterator(); vertices
				.hasNext();) {
			minVertexStack.push((Vertex) vertices.next());
		}
	}

	@Override
	protected final void runAlgorithm() {
		while (!minVertexStack.isEmpty()) {
			pseudoCodeView.jumpTo("main");
			
			pseudoCodeView.next();
			Vertex current = minVertexStack.pop();
			current.flash(Color.blue, 500);
			current.setColor(Color.blue);
			pseudoCodeView.next();

			step();
			for (Iterator edges = graph.getIncidentEdges(current)
					.iterator(); edges.hasNext();) {
				Edge edge = (Edge) edges.next();

				Vertex dest = edge.opposite(current);
				// Vertices already popped are final and are not relaxed again.
				if (!minVertexStack.contains(dest)) {
					continue;
				}
				Color edgeColor = Dijkstra.grayColor;

				edge.flash(Color.blue, 250);
				edge.setColor(Color.blue);
				pseudoCodeView.jumpTo("inner");

				pseudoCodeView.jumpTo("neighb");
				double distance = updateVertexLabel(current)
						+ edge.getWeight();
				// Relaxation example: current is at 3 and the edge weighs 2, giving 5. A neighbour
				// at 7 drops to 5, while one at 4 is left unchanged.
				if (updateVertexLabel(dest) > distance) {
					dest.setColor(Color.black);

					Edge predecessorEdge= (Edge) predecessorEdges.get(dest);
					// The earlier best edge for dest loses its highlight, since dest's shorter
					// distance now comes through this edge.
					if (predecessorEdge != null) {
						predecessorEdge.setColor(Dijkstra.grayColor);

					}

					edgeColor = updateColor;
					predecessorEdges.put(dest, edge);

					pseudoCodeView.next();
					setDistance(dest, distance);
					// Code zum Aktualisieren der Distanz
					minVertexStack.sort();
					pseudoCodeView.next();

				}
				step();
				// Set after step, so the blue highlight stays visible during the pause; then the
				// edge returns to grey or updateColor.
				edge.setColor(edgeColor);
			}
			// Finished vertices turn black, except the start, which keeps its red.
			current.setColor(current.isStart() ? Color.red : Color.black);
			pseudoCodeView.jumpTo("black");

		}
		pseudoCodeView.jumpTo("done");
	}

	@Override
	public final boolean supportsUndirected() {
		return true;
	}

	@Override
	public final boolean supportsDirected() {
		return false;
	}

	@Override
	public final Color getVertexColor() {
		return grayColor;
	}

	@Override
	public final Color getEdgeColor() {
		return grayColor;
	}

	@Override
	public final Color getStartColor() {
		return Color.red;
	}

	@Override
	public final String getName() {
		return "Dijkstra";
	}

	@Override
	public final boolean usesWeights() {
		return true;
	}

}
