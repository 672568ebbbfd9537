package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;

/**
 * Represents an directed edge between two vertices of a graph.
 */
public class DirectedEdge extends Edge {

	public DirectedEdge(Vertex start, Vertex end, CindyObject co) {
		super(start, end, co);
	}

	/** get vertex 'from' which the edge leaves */
	public Vertex getStart() {
		return getVertex1();
	}

	/**
	 * get vertex at the end of the edge.
	 */
	public Vertex getEnd() {
		return getVertex2();
	}

	/**
	 * Order matters here, unlike Edge.equals: A -> B differs from B -> A.
	 */
	public boolean equals(Object o) {
		if (o instanceof DirectedEdge) {
			DirectedEdge e = (DirectedEdge) o;
			return (getStart().equals(e.getStart())) && (getEnd().equals(e.getEnd()));
		} else {
			return false;
		}
	}

	/**
	 * returns true if this edge is part of a directed graph, which has arrows on the
	 * edges.
	 */
	public boolean isDirected() {
		return true;
	}

	public String toString() {
		return getStart().name() + " -> " + getEnd().name();
	}
}
