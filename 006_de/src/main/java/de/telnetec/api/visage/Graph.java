/*
 * Holds the vertices and the directed and undirected edges of a drawn graph, plus tables from
 * drawn objects to their vertex or edge. Vertices are added once per name; edges are added without
 * any duplicate check. Removal walks the lists by backing element and keeps the tables in step.
 * When the owning algorithm asks for randomness, vertex and neighbour lists are returned in
 * shuffled order.
 */
package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.API;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import org.apache.log4j.Logger;

@API public class Graph {

	private static final Logger logger = Logger.getLogger(Graph.class.getName());
	private Vector<Vertex> vertices;
	private Vector<Edge> undirectedEdges;
	private Vector<DirectedEdge> directedEdges;
	/**
	 * Consulted only for randomness(), which decides whether lists are shuffled.
	 */
	GraphAlgorithm algo;

	/**
	 * Let a drawn object be mapped back to its vertex or edge in constant time.
	 */
	private Hashtable<CindyObject, Vertex> vertexByObject;
	private Hashtable<CindyObject, Edge> edgeByObject;

	public Graph(GraphAlgorithm a) {
		this.algo = a;
		vertices = new Vector<Vertex>();
		undirectedEdges = new Vector<Edge>();
		directedEdges = new Vector<DirectedEdge>();
		vertexByObject = new Hashtable<CindyObject, Vertex>();
		edgeByObject = new Hashtable<CindyObject, Edge>();
	}

	@API public Vector<Vertex> vertices() {
		// The shuffle reorders the stored list itself, so the order persists between calls; the
		// caller still gets a copy.
		if (algo.randomness())
			shuffle(vertices);
		return new Vector<Vertex>(vertices);
	}

	private static void shuffle(Vector v) {
		int s = v.size();
		for (int i=0;i<s;++i) {
			// Fisher–Yates: position i swaps with a random index in [i, s), so for s=3 the first
			// pick is from 0..2 and the last is always itself.
			int newpos = i +random.nextInt(s-i);
			Object o = v.get(newpos);
			v.set(newpos, v.get(i));
			v.set(i,o);
		}
	}

	@API public Vertex addVertex(CindyObject co) {
		Vertex v = new Vertex(co);
		// Vertex equality is by name, so a second object with an existing name returns the earlier
		// vertex and leaves the table unchanged.
		int idx =vertices.indexOf(v); 
		if (idx != -1)
			return vertices.get(idx);
		vertices.add(v);
		vertexByObject .put(co, v);
		return v;
	}

	@API public Edge addUndirectedEdge(Vertex v1, Vertex v2, CindyObject co) {
		Edge edge = new Edge(v1, v2, co);
		undirectedEdges.add(edge);
		edgeByObject.put(co, edge);
		return edge;
	}

	@API public DirectedEdge addDirectedEdge(Vertex v1, Vertex v2, CindyObject co) {
		DirectedEdge edge = new DirectedEdge(v1, v2, co);
		directedEdges.add(edge);
		edgeByObject.put(co, edge);
		return edge;
	}

	@API public Vector<Edge> edges() {
		Vector<Edge> edges = new Vector<Edge>();
		// Directed edges come first, then undirected ones; the list is never shuffled.
		edges.addAll(directedEdges);
		edges.addAll(undirectedEdges);
		return edges;
	}
	
	private static Random random = new Random();
	
	
	@API public Vertex randomVertex() {
		if (vertices.isEmpty())
			return null;
		// Returns null on an empty graph instead of throwing.
		int random = Graph.random.nextInt(vertices.size());
		return vertices.get(random);
	}
	
	@API public Vector<Edge> outgoing(Vertex v) {
		Vector<Edge> outgoing = new Vector<Edge>();
		// An undirected edge counts at either end, so it appears in both outgoing and incoming for
		// each of its vertices.
		for (Edge e : undirectedEdges)
			if (e.getVertex1().equals(v) || e.getVertex2().equals(v)) 
				outgoing.add(e);
		for (DirectedEdge e : directedEdges)
			if (e.getVertex1().equals(v)) 
				outgoing.add(e);
		if (algo.randomness())
			shuffle(outgoing);
		return outgoing;
	}

	@API public Vector<Edge> incoming(Vertex v) {
		Vector<Edge> incoming = new Vector<Edge>();
		for (Edge e : undirectedEdges)
			if (e.getVertex1().equals(v) || e.getVertex2().equals(v)) 
				incoming.add(e);
		// Directed edges count as incoming only at their second vertex.
		for (DirectedEdge e : directedEdges)
			if (e.getVertex2().equals(v)) 
				incoming.add(e);
		if (algo.randomness())
			shuffle(incoming);
		return incoming;
	}
	
	@API public boolean isEmpty() {
		if (vertices.isEmpty() && undirectedEdges.isEmpty() && directedEdges.isEmpty())
			return true;
		return false;
	}
	
	@API public int numVertices() {
		return vertices.size();
	}
	
	@API public Vertex vertex(int index) {
		return vertices.get(index);
	}
	
	public final void removeEdges(PGElement s) {

		Iterator it = directedEdges.iterator();
		while (it.hasNext()) {
			DirectedEdge edge = (DirectedEdge)it.next();
			// Matching uses Edge.isBackedBy, and each match also leaves the edge table.
			if (edge.isBackedBy(s)) {
				logger.debug("removing dir edge " + edge);
				it.remove();
				edgeByObject.remove(edge.getCindyObject());
			}
		}

		it = undirectedEdges.iterator();
		while (it.hasNext()) {
			Edge edge = (Edge)it.next();
			if (edge.isBackedBy(s)) {
				logger.debug("removing undir edge " + edge);
				it.remove();
				edgeByObject.remove(edge.getCindyObject());
			}
		}
	}
	
	public final void removeVertexAndEdges(PGElement s) {
		Iterator it = directedEdges.iterator();
		while (it.hasNext()) {
			DirectedEdge edge = (DirectedEdge)it.next();
			// Every edge touching the removed vertex goes first, so no edge is left pointing at a
			// vertex that is gone.
			if (edge.getVertex1().isBackedBy(s)
					|| edge.getVertex2().isBackedBy(s)) {
				logger.debug("remove v, removing dir edge " + edge);
				it.remove();
				edgeByObject.remove(edge.getCindyObject());
			}
		}
		it = undirectedEdges.iterator();
		while (it.hasNext()) {
			Edge edge = (Edge)it.next();
			if (edge.getVertex1().isBackedBy(s)
					|| edge.getVertex2().isBackedBy(s)) {
				logger.debug("remove v, removing undir edge  " + edge);
				it.remove();
				edgeByObject.remove(edge.getCindyObject());
			}
		}
		it = vertices.iterator();
		while (it.hasNext()) {
			Vertex tmp = (Vertex)it.next();
			if (tmp.isBackedBy(s)) {
				logger.debug("remove v, removing " + tmp);
				it.remove();
				// The table entry is found only if a freshly built key matches the stored one
				// under CindyObject's equality.
				vertexByObject.remove(new CindyObject(s.construction, s));
			}
		}
	}

	public final Vertex findVertex(PGElement s) {
		for (Vertex v : vertices) {
			if (v.isBackedBy(s)) return v;
		}
		return null;
	}
	
	@API public boolean edgeExists(Vertex v1, Vertex v2) {
		for (DirectedEdge directedEdge : directedEdges) {
			if (directedEdge.getStart().equals(v1)
					&& directedEdge.getEnd().equals(v2)) {
				logger.debug("found directedEdge = " + directedEdge);
				return true;
			}
		}
		for (Edge edge : undirectedEdges) {
			// An undirected edge matches in either orientation, whereas a directed one needs v1 as
			// start and v2 as end.
			if (edge.getVertex1().equals(v1)
					&& edge.getVertex2().equals(v2)
					|| edge.getVertex2().equals(v1)
					&& edge.getVertex1().equals(v2)) {
				logger.debug("found edge = " + edge);
				return true;
			}
		}
		return false;
	}
	@API public Edge findEdge(Vertex v1, Vertex v2) {
		// Goes through outgoing, so it finds undirected edges at v1 and directed edges that start
		// at v1; with randomness on, the first match among duplicates may vary between calls.
		Vector<Edge> edges = outgoing(v1);
		for (Edge edge : edges) {
			if (edge.otherVertex(v1).equals(v2)) return edge; 
		}
		return null;
	}
	@API public DirectedEdge findDirectedEdge(Vertex v1, Vertex v2) {
		for (DirectedEdge directedEdge : directedEdges) {
			if (directedEdge.getStart().equals(v1)
					&& directedEdge.getEnd().equals(v2)) {
				return directedEdge;
			}
		}
		return null;
	}

	/**
	 * Returns the vertex with the specified name (the element name which is
	 * presented in label).
	 * <br><br>
	 * @return The vertex object
	 * 	   <b>null</b> if no vertex with this name exists
	 */
	
	@API public Vertex vertexForName(String name) {
		for (Vertex v: vertices) {
			// Linear scan; the first vertex whose element name matches wins.
			if (v.name().equals(name))
				return v;
		}
		return null;
	}

	public final Vertex vertexForPoint(PGPoint point) {
		// Builds a lookup key from the point, so a hit depends on CindyObject equality.
		return vertexByObject.get(new CindyObject(point.construction, point));
	}
	
	@API public Vertex vertex(CindyObject point) {
		return vertexByObject.get(point);
	}
	
	@API public Edge edge(CindyObject co) {
		return edgeByObject.get(co);
	}
	
}
