/*
 * Edge whose two vertices are ordered as start and end, so A -> B and B -> A are different edges.
 */
package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;

public class DirectedEdge extends Edge {

    public DirectedEdge(Vertex vertex1, Vertex vertex2, CindyObject object) {
        super(vertex1, vertex2, object);
    }

    public Vertex getStart() {
        return getVertex1();
    }

    public Vertex getEnd() {
        return getVertex2();
    }

    @Override
    public boolean equals(Object e) {
        // Only another DirectedEdge with the same start and end is equal, and the inherited
        // hashCode sums both vertex hashes, so equal edges still hash alike.
        if (e instanceof DirectedEdge) {
            DirectedEdge edge = (DirectedEdge) e;
            return getStart().equals(edge.getStart())
                    && getEnd().equals(edge.getEnd());
        } else
            return false;
    }

    @Override
    public boolean isDirected() {
        return true;
    }

    @Override
    public String toString() {
        return getStart().name() + " -> " + getEnd().name();
    }
}
