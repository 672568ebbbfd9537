package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Graph implements a graph data structure and provides many useful methods to
 * add, remove, and traverse the Vertices and Edges in the graph.
 */
public class Graph {
    private static final Logger log = Logger
            .getLogger("de.telnetec.api.visage.Graph");

    /** The vertices in the Graph */
    private Vector<Vertex> vertices;

    /** The undirected edges in the graph */
    private Vector<Edge> undirectedEdges;

    /** The directed edges in the graph */
    private Vector<DirectedEdge> directedEdges;

    /**
     * Its randomness() setting decides whether vertices(), outgoing() and incoming() shuffle their
     * results.
     */
    GraphAlgorithm algorithm;

    /**
     * vertexAt and removeVertex build a new CindyObject from the element as the key rather than
     * reusing the stored one.
     */
    private Hashtable<CindyObject, Vertex> vertexByObject;

    private Hashtable<CindyObject, Edge> edgeByObject;

    public Graph(GraphAlgorithm ga) {
        algorithm = ga;
        vertices = new Vector<Vertex>();
        undirectedEdges = new Vector<Edge>();
        directedEdges = new Vector<DirectedEdge>();
        vertexByObject = new Hashtable<CindyObject, Vertex>();
        edgeByObject = new Hashtable<CindyObject, Edge>();
    }

    /**
     * Returns the vertices in the graph
     */
    public Vector<Vertex> vertices() {
        // The stored vector itself is shuffled, so the order seen by vertex(int) changes as well.
        // The copy returned keeps callers from changing the graph's own list.
        if (algorithm.randomness()) {
            shuffle(vertices);
        }
        return new Vector<Vertex>(vertices);
    }

    /**
     * Shuffles the given vector.
     * 
     * @param vector
     *            the vector to shuffle.
     */
    public static void shuffle(Vector vector) {
        int numElements = vector.size();
        for (int i = 0; i < numElements; i++) {
            // The bound numElements - i is at least 1 because i < numElements. With n=3 and i=0
            // the swap index is 0, 1 or 2.
            int swapIndex = i + random.nextInt(numElements - i);
            Object tmp = vector.get(swapIndex);
            vector.set(swapIndex, vector.get(i));
            vector.set(i, tmp);
        }
    }

    /**
     * Adds the specified vertex to the graph
     * 
     * @param elem
     *            the element defining the vertex to add.
     * 
     * @return the Vertex added.
     */
    public Vertex addVertex(CindyObject elem) {
        // Vertices are equal when their element names match. A second object with an existing name
        // returns the stored vertex and leaves vertexByObject unchanged.
        Vertex v = new Vertex(elem);
        int pos = vertices.indexOf(v);
        if (pos != -1) {
            return (Vertex) vertices.get(pos);
        }
        vertices.add(v);
        vertexByObject.put(elem, v);
        return v;
    }

    /**
     * Adds the specified edge to the graph.
     * 
     * @param start
     *            the start Vertex.
     * @param end
     *            the end Vertex.
     * @param elem
     *            the element defining the edge to add.
     * 
     * @return the Edge added.
     */
    public Edge addUndirectedEdge(Vertex start, Vertex end, CindyObject elem) {
        // There is no duplicate check. Adding the same elem twice keeps both edges in the list,
        // but the map points to the later one.
        Edge edge = new Edge(start, end, elem);
        undirectedEdges.add(edge);
        edgeByObject.put(elem, edge);
        return edge;
    }

    /**
     * Adds the specified edge to the graph.
     * 
     * @param start
     *            the start Vertex.
     * @param end
     *            the end Vertex.
     * @param elem
     *            the element defining the edge to add.
     * 
     * @return the Edge added.
     */
    public DirectedEdge addDirectedEdge(Vertex start, Vertex end, CindyObject elem) {
        DirectedEdge edge = new DirectedEdge(start, end, elem);
        directedEdges.add(edge);
        edgeByObject.put(elem, edge);
        return edge;
    }

    /**
     * Returns the Edges in this Graph.
     * 
     * @return a vector of the Edges in this Graph.
     */
    public Vector<Edge> edges() {
        // Directed edges come first, then undirected ones. This list is never shuffled.
        Vector<Edge> edges = new Vector<Edge>();
        edges.addAll(directedEdges);
        edges.addAll(undirectedEdges);
        return edges;
    }

    /**
     * One generator is shared by all graphs and by shuffle().
     */
    private static Random random = new Random();

    /**
     * Returns a random Vertex in the Graph.
     */
    public Vertex randomVertex() {
        // Returns null for an empty graph, because nextInt(0) would throw.
        if (vertices.size() == 0) {
            return null;
        }
        int i = random.nextInt(vertices.size());
        return (Vertex) vertices.get(i);
    }

    /**
     * Returns the outgoing Edges from start.
     * 
     * @return a vector containing the outgoing Edges from start.
     */
    public Vector<Edge> outgoing(Vertex start) {
        // An undirected edge counts as outgoing from either endpoint. Because of the ||, a loop on
        // start is added only once.
        Vector<Edge> outgoing = new Vector<Edge>();
        for (Edge e : undirectedEdges) {
            if (e.getVertex1().equals(start) || e.getVertex2().equals(start)) {
                outgoing.add(e);
            }
        }
        for (DirectedEdge e : directedEdges) {
            if (e.getVertex1().equals(start)) {
                outgoing.add(e);
            }
        }
        if (algorithm.randomness()) {
            shuffle(outgoing);
        }
        return outgoing;
    }

    /**
     * Returns the incoming Edges from end.
     * 
     * @return a vector containing the incoming Edges from end.
     */
    public Vector<Edge> incoming(Vertex end) {
        Vector<Edge> incoming = new Vector<Edge>();
        for (Edge e : undirectedEdges) {
            if (e.getVertex1().equals(end) || e.getVertex2().equals(end)) {
                incoming.add(e);
            }
        }
        for (DirectedEdge e : directedEdges) {
            if (e.getVertex2().equals(end)) {
                incoming.add(e);
            }
        }
        if (algorithm.randomness()) {
            shuffle(incoming);
        }
        return incoming;
    }

    /**
     * Returns true if this Graph is empty
     */
    public boolean isEmpty() {
        return vertices.isEmpty() && undirectedEdges.isEmpty()
                && directedEdges.isEmpty();
    }

    /**
     * Returns the number of vertices in this Graph
     */
    public int numVertices() {
        return vertices.size();
    }

    /**
     * Returns the vertex at offset index. This can be used, for example, to
     * iterate over the vertices in the Graph
     * 
     * @param index
     *            the index of the vertex to return
     * @return the vertex at offset index
     */
    public Vertex vertex(int index) {
        // An index outside [0, numVertices()) throws ArrayIndexOutOfBoundsException.
        return (Vertex) vertices.get(index);
    }

    /**
     * removes the edges associated with element
     */
    public void removeElement(PGElement element) {
        // Only edges are removed here, and vertices stay. Iterator.remove keeps both loops valid
        // while they delete, and each removal also clears the edgeByObject entry.
        for (Iterator i = directedEdges.iterator(); i.hasNext();) {
            DirectedEdge edge = (DirectedEdge) i.next();
            if (edge.matches(element)) {
                log.debug("removing dir edge " + edge);
                i.remove();
                edgeByObject.remove(edge.getCindyObject());
            }
        }
        for (Iterator i = undirectedEdges.iterator(); i.hasNext();) {
            Edge edge = (Edge) i.next();
            if (edge.matches(element)) {
                log.debug("removing undir edge " + edge);
                i.remove();
                edgeByObject.remove(edge.getCindyObject());
            }
        }
    }

    /**
     * removes the vertex associated with element
     */
    public void removeVertex(PGElement element) {
        // Edges touching the vertex go first, so no remaining edge refers to a removed vertex.
        // Matching is by identity of the element, not by name.
        for (Iterator i = directedEdges.iterator(); i.hasNext();) {
            DirectedEdge edge = (DirectedEdge) i.next();
            if (edge.getVertex1().matchesElement(element)
                    || edge.getVertex2().matchesElement(element)) {
                log.debug("remove v, removing dir edge " + edge);
                i.remove();
                edgeByObject.remove(edge.getCindyObject());
            }
        }
        for (Iterator i = undirectedEdges.iterator(); i.hasNext();) {
            Edge edge = (Edge) i.next();
            if (edge.getVertex1().matchesElement(element)
                    || edge.getVertex2().matchesElement(element)) {
                log.debug("remove v, removing undir edge  " + edge);
                i.remove();
                edgeByObject.remove(edge.getCindyObject());
            }
        }
        for (Iterator i = vertices.iterator(); i.hasNext();) {
            Vertex v = (Vertex) i.next();
            if (v.matchesElement(element)) {
                log.debug("remove v, removing " + v);
                i.remove();
                vertexByObject.remove(new CindyObject(element.kernel, element));
            }
        }
    }

    /**
     * Tries to find a Vertex that matches the PGElement.
     */
    public Vertex findVertex(PGElement e) {
        for (Vertex v : vertices) {
            if (v.matchesElement(e)) {
                return v;
            }
        }
        return null;
    }

    /**
     * Returns true if an edge exists between vertices start and end.
     */
    public boolean edgeExists(Vertex start, Vertex end) {
        // A directed edge matches only from start to end. An undirected edge matches in either
        // direction.
        for (DirectedEdge edge : directedEdges) {
            if (edge.getStart().equals(start) && edge.getEnd().equals(end)) {
                log.debug("found directedEdge = " + edge);
                return true;
            }
        }
        for (Edge edge : undirectedEdges) {
            if ((edge.getVertex1().equals(start) && edge.getVertex2().equals(
                    end))
                    || (edge.getVertex2().equals(start) && edge.getVertex1()
                            .equals(end))) {
                log.debug("found edge = " + edge);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the Edge between vertices start and end or null if no such Edge
     * exists.
     */
    public Edge findEdge(Vertex start, Vertex end) {
        // outgoing() may shuffle, so when several edges join the pair, which one is returned can
        // vary between calls.
        for (Edge edge : outgoing(start)) {
            if (edge.otherVertex(start).equals(end)) {
                return edge;
            }
        }
        return null;
    }

    /**
     * finds the directed Edge between vertices start and end or null if it does
     * not exist.
     */
    public DirectedEdge findDirectedEdge(Vertex start, Vertex end) {
        for (DirectedEdge edge : directedEdges) {
            if (edge.getStart().equals(start) && edge.getEnd().equals(end)) {
                return edge;
            }
        }
        return null;
    }

    /**
     * Tries to find a Vertex with the given name
     * 
     * @param name
     *            the name of the vertex
     * @return Vertex, null if not found
     */
    public Vertex vertexForName(String name) {
        for (Vertex v : vertices) {
            if (v.name().equals(name)) {
                return v;
            }
        }
        return null;
    }

    public Vertex vertexAt(PGPoint elem) {
        return vertexByObject.get(new CindyObject(elem.kernel, elem));
    }

    public Vertex vertex(CindyObject corner) {
        return vertexByObject.get(corner);
    }

    public Edge edge(CindyObject corner) {
        return edgeByObject.get(corner);
    }

}
