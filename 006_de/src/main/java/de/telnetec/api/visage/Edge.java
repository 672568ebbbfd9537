/*
 * Wraps a drawn object as an undirected edge between two vertices, passing colour, size, flashing
 * and user attributes through to that object. Length is taken once from the vertex positions at
 * construction and is not updated later. Weight, capacity and flow are read back from text
 * attributes and default to 0 when unset.
 */
package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;

import java.awt.Color;
import java.awt.geom.Point2D;

@API public class Edge {
	/**
	 * The order of v1 and v2 matters only for getVertex1 and getVertex2; equality and hashing
	 * treat the ends as a pair in either order.
	 */
	private Vertex v1, v2;

	private CindyObject co;

	private double length = 1;


	public Edge(Vertex v1, Vertex v2, CindyObject co) {
		this.v1 = v1;
		this.v2 = v2;
		this.co = co;

		Point2D start = v1.getPosition();
		Point2D end = v2.getPosition();
		// This holds the distance between the integer positions. For (0,0) and (3,4) it is 5.
		length = start.distance(end);
	};

	@Override
	@API public boolean equals(Object other) {
		if (other instanceof Edge) {
			Edge e = (Edge) other;
			// Equal when both ends match in either orientation, so A--B equals B--A.
			if (v1.equals(e.v1) && v2.equals(e.v2)
					|| v1.equals(e.v2) && v2.equals(e.v1))
				return true;
			else
				return false;
		} else
			return false;
	}

	@Override
	public int hashCode() {
		// A sum is symmetric in the two ends, so edges that are equal in either orientation also
		// share a hash code.
		return v1.hashCode() + v2.hashCode();
	}

	@API public void flash(java.awt.Color c, long k) {
		co.flash(c, k, 3);
	}

	@API void flash(java.awt.Color c, long k, int times) {
		co.flash(c, k, times);
	}

	@API public void setColor(java.awt.Color c) {
		co.setColor(c);
	}

	@API public Color getColor() {
		return co.getColor();
	}

	@API public Vertex getVertex1() {
		return v1;
	}

	@API public Vertex getVertex2() {
		return v2;
	}

	@API public double getLength() {
		return length;
	}

	@API public void setSize(int val) {
		co.setLineSize(val);
	}

	@Override
	public String toString() {
		return v1.name() + " -- " + v2.name();
	}

	/**
	 * @return false
	 */
	@API public boolean isDirected() {
		return false;
	}

	@API public void setAttribute(String attribute, String value) {
		co.setUserAttribute(attribute, value);
	}

	@API public String getAttribute(String attribute) {
		return co.getUserAttribute(attribute);
	}

	@API public double getWeight() {
		String weight = co.getUserAttribute("weight");
		if (weight == null) return 0;
		return Double.parseDouble(weight);
	}

	@API public int getCapacity() {
		String capacity = co.getUserAttribute("capacity");
		if (capacity == null) return 0;
		// Parsed as a double and then truncated toward zero, so a stored "2.7" gives 2.
		return (int)Double.parseDouble(capacity);
	}
	
	@API public void setCapacity(int capacity) {
		// Stored as text, so getCapacity reads it back exactly.
		setAttribute("capacity", ""+capacity);
	}

	@API public int getFlow() {
		String flow = co.getUserAttribute("flow");
		if (flow == null) return 0;
		return (int)Double.parseDouble(flow);
	}
	
	@API public void setFlow(int flow) {
		setAttribute("flow", ""+flow);
	}
	
	@API public void setArrow(boolean on) {
		// Applies a fixed arrow style to the backing element, then notifies the board of the
		// change and repaints so the arrow appears.
		PGElement e_ = co.getElement();
		e_.getArrowStyle().setArrowType(1);
		e_.getArrowStyle().setArrowEnds(3);
		e_.getArrowStyle().setArrowPosition(100);
		e_.getArrowStyle().setArrowSize(5);
		e_.board.appearanceChanged();
		e_.board.repaint();
	}
	
	@API public String name() {
		// Joins the first character of each end's name, so ends "A1" and "B2" give "AB"; an empty
		// vertex name makes substring throw.
		return v1.name().substring(0,1) + v2.name().substring(0,1);
	}
	
	@API public Vertex otherVertex(Vertex v) {
		// Throws IllegalArgumentException when v is neither end, so callers must pass a vertex of
		// this edge.
		if (v1.equals(v)) return v2;
		else if (v2.equals(v)) return v1;
		else throw new IllegalArgumentException(v + " is not a vertex of edge " + this);
	}

	@API public boolean isSelected() {
		return co.getElement().isSelected();
	}
	
	public final void draw(Dispatcher dispatcher) {
		// Removes the backing element from the dispatcher.
		dispatcher.removeElement(co.getElement());
	}
	
	final boolean isBackedBy(PGElement element) {
		// Compares by equals, whereas Vertex.isBackedBy compares by identity.
		return element.equals(co.getElement());
	}
	
	@API public CindyObject getCindyObject() {
		return co;
	}
}
