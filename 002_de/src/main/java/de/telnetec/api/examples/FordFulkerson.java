package de.telnetec.api.examples;

import de.telnetec.api.CindyObject;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;

import java.awt.Color;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Vector;

/**
 * MaxFlow: FordFulkerson
 * 
 * Input: directed graph
 * 
 */
public class FordFulkerson extends GraphAlgorithm {

	/**
	 * This algorithm requests two more attributes for edges:
	 * capacity and current flow.
	 */
	private static final String EDGE_KEYS[] = { "capacity", "flow" };

	/**
	 * Values are stored as decimal text and parsed back by the getters, so non-integer text makes
	 * them throw NumberFormatException.
	 */
	public static void setCapacity(Edge e, int capacity) {
		e.setAttribute("capacity", "" + capacity);
	}

	public static int getCapacity(Edge e) {
		return Integer.parseInt(e.getAttribute("capacity"));
	}

	public static void setFlow(Edge e, int flow) {
		e.setAttribute("flow", "" + flow);
	}

	public static int getFlow(Edge e) {
		return Integer.parseInt(e.getAttribute("flow"));
	}

	protected String[] additionalEdgeKeys() {
		return EDGE_KEYS;
	}

	/**
	 * New edges get capacity 3 and flow 0; other keys go to the base class.
	 */
	public String getDefaultValueForAttribute(String attr) {
		if (attr.equals("capacity")) {
			return "3";
		} else if (attr.equals("flow")) {
			return "0";
		}
		return super.getDefaultValueForAttribute(attr);
	}

    /**
     * For the capacity attribute the label reads "flow/capacity", e.g. 0/3 on a fresh edge; other
     * attributes get no appendix.
     */
    protected String generateLabelAppendix(CindyObject pgElement, String attr) {
        if (attr.equals("capacity")) {
            // flow
            String s = "@{attribute(" + pgElement.getID() + ",\"" + "flow" + "\")}";
            // separator
            s += "/";
            s += "@{attribute(" + pgElement.getID() + ",\"" + "capacity" + "\")}";
            return s;
        } else {
            return null;
        }
    }

	public boolean modeUndirectedEdges() {
		return false;
	}

	public boolean modeDirectedEdges() {
		return true;
	}

	public int modeSpecialVertices() {
		return 2;
	}

	public Color getDefaultVertexColor() {
		return Color.gray;
	}

	public Color getDefaultEdgeColor() {
		return Color.gray;
	}

	public String intlKey() {
		return "FordFulkerson";
	}

	private LinkedList<Edge> path = new LinkedList<Edge>();

	private HashSet<Vertex>	visited	= new HashSet<Vertex>();

	// edges of the path that are used against their direction, to cancel flow
	private HashSet<Edge> backward = new HashSet<Edge>();

	// for coloring of edges
	private static final Color PATH_COL = Color.red;

	private static final Color PART_COLOR = new Color(50, 50, 200);

	private HashSet<Edge> partOfFlow = new HashSet<Edge>();
	
	protected void runAlgorithm() {

		// assure that we have valid start and finish vertices
		if (getStartVertex(g) == null) {
			setStartVertex(g.randomVertex());
		}
		// Draws again until the finish differs from the start; a single vertex has no finish and
		// no flow.
		if (getFinishVertex(g) == null) {
			Vertex s = getStartVertex(g);
			if (g.numVertices() < 2) {
				getApi().message("Maximaler Fluss gefunden: 0");
				return;
			}
			Vertex f = g.randomVertex();
			while (f.equals(s)) {
				f = g.randomVertex();
			}
			setFinishVertex(f);
		}

		// findPath only adds to path and visited, so both must be empty before each search.
		path.clear();
		visited.clear();
		backward.clear();
		
		// while there is another augmenting path
		while (findPath(getStartVertex(g), getFinishVertex(g))) {
			// color the path
			for (Edge edge : path) {
				edge.setColor(PATH_COL);
			}

			// The bottleneck of the path: residuals 2, 5 and 1 give 1.
			int flow = pathFlow();
			getApi().message("F-zunehmender Weg mit Fluss " + flow);
			stepDone();
			// augment flow along the path, remember these edges 
			for (Edge aPath : path) {
                if (backward.contains(aPath)) {
                    setFlow(aPath, getFlow(aPath) - flow);
                    if (getFlow(aPath) == 0) {
                        partOfFlow.remove(aPath);
                    }
                    continue;
                }
                setFlow(aPath, getFlow(aPath) + flow);
                partOfFlow.add(aPath);
            }
			getApi().message("F-zunehmenden Weg hinzugef\u00fcgt");
			stepDone();
			
			// reset the used path so we can find another one
			for (Edge edge : path) {
				edge.setColor(getDefaultEdgeColor());
			}
			getApi().message("Suche f-zunehmenden Weg");
			stepDone();
			path.clear();
			visited.clear();
			backward.clear();
		}
		
		// all flows found -> color all edges that carried flow
		for (Edge edge : partOfFlow) {
			edge.setColor(PART_COLOR);
		}
		// Sums only the flow leaving the start; it stays 0 if no path was found.
		int maxflow = 0;
		// compute the sum of flows on the edges going out 
		// of the start node (which by conservation is the flow in the entire system)
		Vector<Edge> ev = g.outgoing(getStartVertex(g));
		for (Edge edge : ev) {
            maxflow += getFlow(edge);
        }
		getApi().message("Maximaler Fluss gefunden: "+maxflow);

	}

	/**
	 * Computes the maximum flow that can be added to the
	 * current path.
	 * 
	 * @return	max flow in current path
	 */
	private int pathFlow() {
		// Starts at MAX_VALUE so the first residual always replaces it; an empty path would return
		// MAX_VALUE.
		int flow = Integer.MAX_VALUE;
		for (Edge edge : path) {
            flow = Math.min(flow, backward.contains(edge) ? getFlow(edge) : residualFlow(edge));
        }
		return flow;
	}

	/**
	 * Recursive depth-first search for an augmenting path.
	 * 
	 * @param start	start vertex we go from
	 * @param end	final vertex we're looking for 
	 * @return	if a path was found. If yes, this path can be found
	 *			in var path. Obviously a path - if found - always
	 *			starts at the start vertex and ends at the final one.
	 */
	private boolean findPath(Vertex start, Vertex end) {
		// Reaching end stops the recursion; the edges are then added with addFirst while
		// returning, so path runs from start to end.
		if (start.equals(end)) {
			return true;
		}

		// search for augmenting paths going out of start
		Vector<Edge> edgeVector = g.outgoing(start);

		for (Edge edge : edgeVector) {
			// if edge has saturated flow, it is no longer an augmenting path
			if (residualFlow(edge) == 0) {
				continue;
			}

			Vertex other = edge.otherVertex(start);
			// make sure we don't come back to a vertex we visited before
			if (visited.contains(other)) {
				continue;
			}
			// visited holds only the vertices on the current branch: start is removed again when
			// this edge leads nowhere, so it can be reached by another route.
			visited.add(start);
			if (findPath(other, end)) {
				path.addFirst(edge);
				return true;
			}
			visited.remove(start);
		}

		// edges carrying flow into start may be used backwards to cancel that flow
		for (Edge edge : partOfFlow) {
			if (!edge.getVertex2().equals(start) || getFlow(edge) == 0) {
				continue;
			}
			Vertex other = edge.getVertex1();
			if (visited.contains(other)) {
				continue;
			}
			visited.add(start);
			if (findPath(other, end)) {
				path.addFirst(edge);
				backward.add(edge);
				return true;
			}
			visited.remove(start);
		}
		return false;
	}

	/**
	 * Computes the residual flow of an edge, i.e. the
	 * max flow we can still add to an edge.
	 * 
	 * @param edge	the edge in question
	 * @return		the remaining flow, i.e. capacity minus current flow
	 */
	private int residualFlow(Edge edge) {
		return getCapacity(edge) - getFlow(edge);
	}
	
    protected void init() {

        // reset flow everywhere to 0
        Vector<Edge> ev = g.edges();
        for (Edge anEv : ev) {
            // Every init starts from zero flow on all edges.
            setFlow(anEv, 0);
        }
        defaultColorize(g);
        
        // Clearing this keeps the final coloring to edges augmented in this run.
        partOfFlow.clear();
        getApi().message("Suche f-zunehmenden Weg");
        defaultColorize(g);
    }

    public Color getStartVertexColor() {
        return Color.green;
    }

    public Color getFinishVertexColor() {
        return Color.red;
    }    
    
    protected String customModes() {
        // Adds two modes that call IncreaseCapacity with 1 and with -1.
        return ";api.actions.IncreaseCapacity(1);api.actions.IncreaseCapacity(-1)";
    }
}
