package de.telnetec.api.visage;

import app.gui.Log;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * A graph built from {@link Vertex}es and directed and undirected edges.
 * 
 */
public final class VertexGraph {
	private static final Log log = Log.getInstance();

	/** vertices of the graph */
	private Vector vertices;

	/** undirected edges of the graph */
	private Vector undirectedEdges;

	/** directed edges of the graph */
	private Vector directedEdges;

	/** The script manager that owns the graph */
	ScriptManager owner;

	/**
	 * the vertices created via {@link #addVertex(CindyObject)}, by their
	 * CindyObject
	 */
	private Hashtable vertexByObject;

	/** the edges of the graph, by their CindyObject */
	private Hashtable edgeByObject;

	/** used for random orders and random vertices */
	private static Random random = new Random();

	/** Constructs a new VertexGraph instance. */
	public VertexGraph(ScriptManager owner) {
		this.owner = owner;

		this.vertices = new Vector();

		this.undirectedEdges = new Vector();

		this.directedEdges = new Vector();

		this.vertexByObject = new Hashtable();

		this.edgeByObject = new Hashtable();
	}

	/**
	 * returns a copy of the vertices contained in the graph. If the script
	 * manager's <code>isRandomOrder()</code> returns true, the vertices are
	 * shuffled first.
	 */
	public final Vector getVertices() {
		// The stored list itself is shuffled, so later getVertex, findVertex and randomVertex also
		// see the new order. The returned Vector is a separate copy.
		if (this.owner.isRandomOrder()) {
			shuffle(this.vertices);
		}

		return new Vector(this.vertices);
	}

	/**
	 * shuffles the given list
	 */
	private static void shuffle(Vector list) {
		// Each position i swaps with a random position from i to size - 1, giving every order
		// equal chance. Empty and one-element lists stay unchanged.
		int size = list.size();

		for (int i = 0; i < size; i++) {
			int j;

			Object tmp = list.get(j = i + random.nextInt(size - i));

			list.set(j, list.get(i));

			list.set(i, tmp);
		}
	}

	/**
	 * adds a new vertex associated to the given element to the graph. If an
	 * equal vertex is already contained, that one is returned instead.
	 */
	public final Vertex addVertex(CindyObject object) {
		// Vertices compare by display name, so an object whose name is already present yields the
		// existing vertex, and the map keeps its old key.
		Vertex vertex = new Vertex(object);

		int idx;

		if ((idx = this.vertices.indexOf(vertex)) != -1) {
			return (Vertex) this.vertices.get(idx);
		}

		this.vertices.add(vertex);

		this.vertexByObject.put(object, vertex);

		return vertex;
	}

	/**
	 * adds a new and undirected edge to the graph
	 */
	public final UndirectedEdge addUndirectedEdge(Vertex v1, Vertex v2,
			CindyObject objRep) {
		// No duplicate check: a second edge for the same objRep replaces the first in
		// edgeByObject, but both stay in the list.
		UndirectedEdge edge = new UndirectedEdge(v1, v2, objRep);

		this.undirectedEdges.add(edge);

		this.edgeByObject.put(objRep, edge);

		return edge;
	}

	/**
	 * adds a new and directed edge to the graph
	 */
	public final DirectedEdge addDirectedEdge(Vertex v1, Vertex v2,
			CindyObject objRep) {
		// Same rules as for undirected edges.
		DirectedEdge edge = new DirectedEdge(v1, v2, objRep);

		this.directedEdges.add(edge);

		this.edgeByObject.put(objRep, edge);

		return edge;
	}

	/**
	 * returns a new vector with the edges contained in this graph
	 */
	public final Vector getAllEdges() {
		Vector allEdges;

		(allEdges = new Vector()).addAll(this.directedEdges);

		allEdges.addAll(this.undirectedEdges);

		return allEdges;
	}

	/**
	 * Picks a random {@link Vertex} and returns it.
	 * 
	 * @return a random vertex or null if the graph contains no vertices
	 */
	public final Vertex randomVertex() {
		if (this.vertices.size() == 0) {
			return null;
		}

		// Uniform over the current order, which getVertices may have shuffled.
		int idx = random.nextInt(this.vertices.size());

		Vertex v;

		return v = (Vertex) this.vertices.get(idx);
	}

	/**
	 * Returns all edges that the given vertex is associated with.
	 * 
	 * @return a Vector of undirected and directed edges
	 */
	public final Vector getEdgesOf(Vertex v) {
		// Undirected edges match at either end, directed edges only at their first vertex; edges
		// that only enter v are left out.
		Vector edges = new Vector();

		for (UndirectedEdge edge : (Vector<UndirectedEdge>) this.undirectedEdges) {
			UndirectedEdge uEdge;

			if ((uEdge = edge).getFirst().equals(v) || uEdge.getSecond().equals(v)) {
				edges.add(uEdge);
			}
		}

		for (DirectedEdge edge : (Vector<DirectedEdge>) this.directedEdges) {
			DirectedEdge qEdge;

			if ((qEdge = edge).getFirst().equals(v)) {
				edges.add(qEdge);
			}
		}

		// Shuffling here reorders only the new vector, not the graph's lists.
		if (this.owner.isRandomOrder()) {
			shuffle(edges);
		}

		return edges;
	}

	/** returns <em>true</em> if this graph contains no vertices and no edges */
	public final boolean isEmpty() {
		if (!this.vertices.isEmpty() || !this.undirectedEdges.isEmpty()) {
			return false;
		}

		if (!this.directedEdges.isEmpty()) {
			return false;
		}

		return true;
	}

	/** returns the number of Vertices in the graph */
	public final int vertexCount() {
		return this.vertices.size();
	}

	/**
	 * returns the <code>idx</code>th {@link Vertex} of the graph
	 */
	public final Vertex getVertex(int idx) {
		return (Vertex) this.vertices.get(idx);
	}

	/**
	 * remove any edge in the graph which is associated with the element
	 * <code>element</code>
	 */
	public final void removeEdgesContaining(PGElement element) {
		// The iterator's remove drops entries during the walk without a
		// ConcurrentModificationException.
		Iterator edges = this.directedEdges.iterator();

		while (edges.hasNext()) {
			DirectedEdge edge;

			if ((edge = (DirectedEdge) edges.next()).matches(element)) {
				new StringBuilder("removing dir edge ")
						.append(edge).toString();

				edges.remove();

				// The map entry goes too, so edgeByObject stays in step with the lists.
				this.edgeByObject.remove(edge.getCindyObject());
			}
		}

		edges = this.undirectedEdges.iterator();

		while (edges.hasNext()) {
			UndirectedEdge edge;

			if ((edge = (UndirectedEdge) edges.next()).matches(element)) {
				new StringBuilder("removing undir edge ").append(edge)
						.toString();

				edges.remove();

				this.edgeByObject.remove(edge.getCindyObject());
			}
		}

	}

	/** removes the vertex and all edges at it from the graph */
	public final void removeVertex(PGElement el) {
		// Edges touching the element are removed before the vertex, so no edge is left at a
		// removed vertex.
		Iterator iter = this.directedEdges.iterator();

		while (iter.hasNext()) {
			DirectedEdge e;

			if ((e = (DirectedEdge) iter.next()).getFirst().matches(el)
					|| e.getSecond().matches(el)) {
				new StringBuilder(
						"remove v, removing dir edge ").append(e).toString();

				iter.remove();

				this.edgeByObject.remove(e.getCindyObject());
			}

		}

		iter = this.undirectedEdges.iterator();

		while (iter.hasNext()) {
			UndirectedEdge e;

			if ((e = (UndirectedEdge) iter.next()).getFirst().matches(el)
					|| e.getSecond().matches(el)) {
				new StringBuilder(
						"remove v, removing undir edge  ").append(e).toString();

				iter.remove();

				this.edgeByObject.remove(e.getCindyObject());
			}

		}

		iter = this.vertices.iterator();

		while (iter.hasNext()) {
			Vertex v;

			if ((v = (Vertex) iter.next()).matches(el)) {
				new StringBuilder("remove v, removing ")
						.append(v).toString();

				iter.remove();

				this.vertexByObject
						.remove(new CindyObject(el.construction, el));
			}

		}
	}

	/**
	 * returns the {@link Vertex} that is associated to <code>el</code> in this
	 * graph
	 */
	public final Vertex findVertex(PGElement el) {
		// Matches by element identity, not by name; returns null if no vertex matches.
		for (Vertex vertex : (Vector<Vertex>) this.vertices) {
			Vertex v;

			if ((v = vertex).matches(el))
				return v;
		}
		return null;
	}

	/**
	 * returns whether or not the graph includes an edge such that the vertex v2
	 * is reachable from v1.
	 */
	public final boolean hasEdge(Vertex v1, Vertex v2) {
		// Directed edges count only from v1 to v2; undirected edges count in both directions.
		DirectedEdge dEdge;

		UndirectedEdge uEdge;

		for (DirectedEdge edge : (Vector<DirectedEdge>) this.directedEdges) {
			if (edge.getFirst().equals(v1)
					&& (dEdge = edge).getSecond().equals(v2)) {
				new StringBuilder("found directedEdge = ")
						.append(dEdge).toString();

				return true;
			}
		}

		for (UndirectedEdge edge : (Vector<UndirectedEdge>) this.undirectedEdges) {
			if ((uEdge = edge).getFirst().equals(v1)
					&& uEdge.getSecond().equals(v2)) {
				new StringBuilder("found edge = ")
						.append(uEdge).toString();

				return true;
			}

			if (uEdge.getSecond().equals(v1) && uEdge.getFirst().equals(v2)) {
				new StringBuilder("found edge = ")
						.append(uEdge).toString();

				return true;
			}
		}

		return false;
	}

	/**
	 * returns the {@link UndirectedEdge} which connects <code>v1</code> and
	 * <code>v2</code>. Returns null if none exists
	 */
	public final UndirectedEdge getUndirectedEdge(Vertex v1, Vertex v2) {
		for (Object edge : getEdgesOf(v1)) {
			UndirectedEdge e;

			if (edge instanceof UndirectedEdge
					&& (e = (UndirectedEdge) edge).other(v1).equals(v2)) {
				return e;
			}
		}

		return null;
	}

	/**
	 * returns the directed edge from <code>v1</code> to <code>v2</code>, or
	 * null if none exists
	 */
	public final DirectedEdge getDirectedEdge(Vertex v1, Vertex v2) {
		for (DirectedEdge edge : (Vector<DirectedEdge>) this.directedEdges) {
			DirectedEdge e;

			if ((e = edge).getFirst().equals(v1)
					&& e.getSecond().equals(v2)) {
				return e;
			}
		}

		return null;
	}

	/** finds a Vertex by its name. */
	public final Vertex findVertexByName(String name) {
		for (Vertex vertex : (Vector<Vertex>) this.vertices) {
			Vertex v;

			// addVertex never adds a second vertex with an equal name, so at most one matches
			// unless names change later.
			if ((v = vertex).getName().equals(name))
				return v;
		}
		return null;
	}

	/**
	 * @return the vertex for a given cindy point
	 */
	public final Vertex vertexOf(PGPoint point) {
		// A new CindyObject is the key, so the lookup depends on CindyObject equality and hash
		// code rather than identity.
		return (Vertex) this.vertexByObject.get(new CindyObject(
				point.construction, point));
	}
}
