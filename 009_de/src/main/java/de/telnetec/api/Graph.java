/*
 * Holds a graph's vertices, undirected edges and directed edges in three separate lists, built up
 * from geometry elements through getOrCreateVertex and the add methods. Queries such as edgesOf,
 * hasEdge and findEdge scan these lists linearly. The remove methods drop every edge or vertex
 * tied to a given element. The options decide whether vertexIterator reshuffles the vertex list
 * first, which also changes the positions that vertexAt returns.
 */
package de.telnetec.api;

import de.telnetec.geometry.PGElement;

import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

public class Graph {

    private static final org.apache.log4j.Logger LOG = 
        org.apache.log4j.Logger.getLogger("de.telnetec.api.Graph");

    private Vector vertices;
    private Vector undirectedEdges;
    private Vector directedEdges;
    GraphAlgorithm options;

    private static Random random = new Random();

    public Graph(GraphAlgorithm options) {
        this.options = options;
        vertices = new Vector();
        undirectedEdges = new Vector();
        directedEdges = new Vector();
    }

    public NodeIterator vertexIterator() {
        // For a directed graph the shared vertex list itself is reordered before iteration, so
        // vertexAt positions change after each call.
        if (options.isDirected())
            shuffle(vertices);
        return new NodeIterator(vertices);
    }

    /**
     * Shuffles the list in place.
     */
    public static void shuffle(Vector list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // Swaps position i with a random position from i to the end, so every ordering is
            // equally likely. An empty list is left as it is.
            int r = i + random.nextInt(size - i);
            Object o = list.get(r);
            list.set(r, list.get(i));
            list.set(i, o);
        }
    }

	public Vertex getOrCreateVertex(CindyObject co) {
		// Vertices are equal when their labels are, so a second object with an existing label gets
		// back the stored vertex instead of a new one.
		Vertex v = new Vertex(co);
		int idx = vertices.indexOf(v);
		if (idx != -1)
			return (Vertex)vertices.get(idx);
		vertices.add(v);
		return v;
	}

    public void addUndirectedEdge(Vertex v1, Vertex v2, CindyObject co) {
        undirectedEdges.add(new Edge(v1, v2, co));
    }

    public void addDirectedEdge(Vertex v1, Vertex v2, CindyObject co) {
        directedEdges.add(new DirectedEdge(v1, v2, co));
    }

    public ItemList allEdges() {
        // Directed edges come first, then undirected ones.
        ItemList r = new ItemList();
        for (Iterator i = directedEdges.iterator(); i.hasNext();) {
            Edge e = (Edge)i.next();
            r.add(e);
        }
        for (Iterator i = undirectedEdges.iterator(); i.hasNext();) {
            Edge e = (Edge)i.next();
            r.add(e);
        }
        return r;
    }

    public Vertex randomVertex() {
        if (vertices.size() == 0)
            return null;
        int index = random.nextInt(vertices.size());
        return (Vertex)vertices.get(index);
    }

    public ItemList edgesOf(Vertex v) {
        // Collects undirected edges that touch v at either end and directed edges whose start is
        // v.
        ItemList r = new ItemList();
        for (Iterator i = undirectedEdges.iterator(); i.hasNext();) {
            Edge e = (Edge)i.next();
            if (e.getFrom().equals(v) ||
                e.getTo().equals(v)) {
                r.add(e);
            }
        }
        for (Iterator i = directedEdges.iterator(); i.hasNext();) {
            Edge e = (Edge)i.next();
            if (e.getFrom().equals(v)) {
                r.add(e);
            }
        }
        if (options.isDirected()) {
            r.clear();
        }
        return r;
    }

    public boolean isEmpty() {
        return vertices.isEmpty() &&
            undirectedEdges.isEmpty() &&
            directedEdges.isEmpty();
    }

    public int vertexCount() {
        return vertices.size();
    }

    public Vertex vertexAt(int index) {
        return (Vertex)vertices.get(index);
    }

    public void removeEdgesFor(PGElement object) {
        // Drops every edge of either kind whose matches test accepts the element; vertices are
        // kept.
        for (Iterator i = directedEdges.iterator(); i.hasNext();) {
            Edge e = (DirectedEdge)i.next();
            if (e.matches(object)) {
                LOG.debug("removing dir edge "+e);
                i.remove();
            }
        }
        for (Iterator i = undirectedEdges.iterator(); i.hasNext();) {
            Edge e = (Edge)i.next();
            if (e.matches(object)) {
                LOG.debug("removing undir edge "+e);
                i.remove();
            }
        }
    }

    public void removeVertexAndEdges(PGElement object) {
        // Removes the element's edges before its vertex. Vertices and edge ends are matched by the
        // identity of the element, not by label.
        for (Iterator i = directedEdges.iterator(); i.hasNext();) {
            Edge e = (DirectedEdge)i.next();
            if (e.getFrom().isObject(object) ||
                    e.getTo().isObject(object)) {
                LOG.debug("remove v, removing dir edge "+e);
                i.remove();
            }
        }
        for (Iterator i = undirectedEdges.iterator(); i.hasNext();) {
            Edge e = (Edge)i.next();
            if (e.getFrom().isObject(object) ||
                    e.getTo().isObject(object)) {
                LOG.debug("remove v, removing undir edge  "+e);
                i.remove();
            }
        }
        for (Iterator i = vertices.iterator(); i.hasNext();) {
            Vertex v = (Vertex)i.next();
            if (v.isObject(object)) {
                LOG.debug("remove v, removing "+v);
                i.remove();
            }
        }
    }

    public Vertex findVertex(PGElement object) {
        for (Iterator i = vertices.iterator(); i.hasNext(); ) {
            Vertex v = (Vertex)i.next();
            if (v.isObject(object)) {
                return v;
            }
        }
        return null;
    }

	public boolean hasEdge(Vertex v1, Vertex v2) {
		// find matching edge
		for (Iterator i = directedEdges.iterator(); i.hasNext();) {
			DirectedEdge e = (DirectedEdge)i.next();
			if (e.getStartVertex().equals(v1) &&
					e.getEndVertex().equals(v2)) {
				LOG.debug("found directedEdge = "+e);
				return true;
			}
		}
        for (Iterator i = undirectedEdges.iterator(); i.hasNext();) {
            Edge edge = (Edge)i.next();
			if ((edge.getFrom().equals(v1) && edge.getTo().equals(v2)) ||
					(edge.getTo().equals(v1) && edge.getFrom().equals(v2))) {
				LOG.debug("found edge = "+edge);
				return true;
			}
		}
		return false;
    }

    /**
     * finds an edge of v1 that leads to v2.
     */
    public Edge findEdge(Vertex v1, Vertex v2) {
        // Scans edgesOf(v1), so it sees undirected edges at either end and directed edges starting
        // at v1.
        for (Iterator i = edgesOf(v1).iterator(); i.hasNext();) {
            Edge edge = (Edge)i.next();
            if (edge.getOther(v1).equals(v2)) {
                return edge;
            }
        }
        return null;
    }

    public Vertex vertexByLabel(String name) {
        // Returns the first vertex whose label matches exactly, or null if none does.
        for (Iterator i = vertices.iterator(); i.hasNext(); ) {
            Vertex v = (Vertex)i.next();
            if (v.getLabel().equals(name)) {
                return v;
            }
        }
        return null;
    }

}
