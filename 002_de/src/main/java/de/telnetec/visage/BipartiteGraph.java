/*
 * Two-colours an undirected graph by breadth-first search and, when that succeeds, calls
 * runAlgorithmOnBipartiteGraph, which does nothing here and which BipartiteMatching overrides. The
 * colour class is kept in the ATTR_BIPARTITE attribute as unknown, red or black, and drawn red or
 * white. init sets the attributes and colours the test reads, so it has to run before
 * runAlgorithm. An odd cycle is shown by colouring its closing edge red, and the algorithm stops
 * there. isSource and isRed let subclasses ask which side a vertex lies on.
 */
package de.telnetec.visage;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;

import java.awt.Color;
import java.util.LinkedList;

public class BipartiteGraph extends GraphAlgorithm
{
	
	/**
	 * These attribute names and values are plain strings stored on vertices and edges.
	 */
	public static final String ATTR_BIPARTITE = "bipartiteness";

	public static final String VALUE_RED = "red";

	public static final String ATTR_VISITED = "visited";
	
	public static final String VALUE_VISITED = "v";
	
	public static final String VALUE_BLACK = "black";

	public static final String VALUE_NONVISITED = "nv";

	public static final String VALUE_UNKNOWN = "unknown";
	
	public static final String VALUE_NO = "no";
	
	public static final String ATTR_SATURATED = "saturated";
	
	public static final String VALUE_YES = "yes";

	public static final String ATTR_MATCHING = "matching";

	public static final String ATTR_PATH = "path";
	
	public Color getDefaultEdgeColor() {
		return Color.gray;
	}

	public Color getDefaultVertexColor() {
		return Color.black;
	}

	public String intlKey()
	{
		return "BipartiteMatching";
	}

	public boolean modeDirectedEdges()
	{
		return false;
	}

	public int modeSpecialVertices()
	{
		return 0;
	}

	public boolean modeUndirectedEdges()
	{
		return true;
	}
	
	/**
	 * Tests every vertex, so each connected component gets coloured. Start vertices already
	 * reached by an earlier search return true at once, and testing stops at the first failure. The
	 * matching stage runs only when every component is two-colourable. Edge visited marks are
	 * reset before it.
	 */
	protected final void runAlgorithm()
    {
        for (final Vertex vertex : g.vertices()) {
            if (!startBipartiteTest(vertex)) return;
        }
        // Clears the edge visited marks so the stage after the test starts from unvisited edges.
        for (final Edge edge : g.edges()) {
            edge.setAttribute(ATTR_VISITED, VALUE_NONVISITED);
        }
        runAlgorithmOnBipartiteGraph();
    }

    protected void runAlgorithmOnBipartiteGraph() {
    }
    

    /**
     * Returns true at once for a vertex already coloured by an earlier search, so each component
     * is searched only once.
     */
    private boolean startBipartiteTest(Vertex vertex)
	{
		if (!vertex.getAttribute(ATTR_BIPARTITE).equals(VALUE_UNKNOWN))
            return true;
		flash(vertex, Color.red, 100);
		vertex.setAttribute(ATTR_BIPARTITE, VALUE_RED);
		vertex.setColor(Color.red);
		LinkedList<Vertex> l = new LinkedList<Vertex>();
		l.addLast(vertex);
        while (!l.isEmpty()) {
            vertex = l.removeFirst();
            final String currentAttr = vertex.getAttribute(ATTR_BIPARTITE);
            for (final Edge edge : g.outgoing(vertex)) {
                if (edge.getAttribute(ATTR_VISITED).equals(VALUE_VISITED)) {
                    continue;
                }
                final Vertex other = edge.otherVertex(vertex);
                final String attr = other.getAttribute(ATTR_BIPARTITE);
                // A neighbour in the same class closes an odd cycle: for a triangle a, b, c
                // started at a, a becomes red, b and c black, and the edge b-c fails.
                if (attr.equals(currentAttr)) {
                    edge.flash(Color.red, 1000);
                    edge.setColor(Color.red);
                    return false;
                }
                // Only uncoloured neighbours are coloured and queued; a neighbour already in the
                // other class needs nothing. Black vertices are drawn white.
                if (attr.equals(VALUE_UNKNOWN)) {
                    if (currentAttr.equals(VALUE_RED)) {
                        other.setAttribute(ATTR_BIPARTITE, VALUE_BLACK);
                        other.setColor(Color.white);
                    } else {
                        other.setAttribute(ATTR_BIPARTITE, VALUE_RED);
                        other.setColor(Color.red);
                    }
                    l.addLast(other);
                }
            }
        }
        return true;
	}
	
	public BipartiteGraph()
	{
	}

	/**
	 * Every edge starts unmatched and unvisited, and every vertex in the unknown class.
	 */
	protected void init()
	{
		for (final Edge edge : g.edges()) {
            edge.setColor(getDefaultEdgeColor());
            edge.setSize(1);
            edge.setAttribute(ATTR_MATCHING, VALUE_NO);
            edge.setAttribute(ATTR_VISITED, VALUE_NONVISITED);
        }
		for (final Vertex vertex : g.vertices()) {
			vertex.setColor(getDefaultVertexColor());
			vertex.setSize(5);
			vertex.setAttribute(ATTR_BIPARTITE, VALUE_UNKNOWN);
        }
	}

	/**
	 * The black side serves as the source side of the matching stage.
	 */
	protected boolean isSource(Vertex vertex)
	{
		return vertex.getAttribute(ATTR_BIPARTITE).equals(VALUE_BLACK);
	}

	protected boolean isRed(Vertex vertex)
	{
		return vertex.getAttribute(ATTR_BIPARTITE).equals(VALUE_RED);
	}
	
}
