/*
 * Edge whose first vertex is its start and second its end, so its equality and its text depend on
 * direction.
 */
package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;
import de.telnetec.proguard.API;

@API
public class DirectedEdge extends Edge{

	public DirectedEdge(Vertex vertex1, Vertex vertex2, CindyObject obj) {
		super(vertex1, vertex2, obj);
	}

	@API
	public Vertex getStart() {
		return getVertex1();
	}
	
	@API
	public Vertex getEnd() {
		return getVertex2();
	}
	
	@Override
	@API
	public boolean equals(Object o) {
		// Equal only to another DirectedEdge with the same start and end, so A -> B differs from B
		// -> A.
		if (o instanceof DirectedEdge) {
			DirectedEdge other = (DirectedEdge) o;
			if (getStart().equals(other.getStart()) 
					&& getEnd().equals(other.getEnd())) {
				return true;
			}
		}
		return false;
	}

	@Override
	@API
	public boolean isDirected() {
		return true;
	}
	
	@Override
	public String toString() {
		return getStart().name() + " -> " + getEnd().name(); 
	}
	
}
