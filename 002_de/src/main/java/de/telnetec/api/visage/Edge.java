package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.geom.Point2D;

public class Edge {

	private Vertex vertex1;

	private Vertex vertex2;

	private CindyObject p;

	/**
	 * The distance of the vertices, fixed at construction. Vertices at (0,0) and (3,4) give 5;
	 * later moves do not update it.
	 */
	private double length = 1.0;

	public Edge(Vertex v1, Vertex v2, CindyObject pge) {
		vertex1 = v1;
		vertex2 = v2;
		p = pge;
		length = dist(v1.getPosition(), v2.getPosition());
	}

	/** distance of the two points */
	private double dist(Point2D a, Point2D b) {
		return a.distance(b);
	}

	/**
	 * Undirected: A--B equals B--A.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Edge) {
			Edge edge = (Edge) obj;
			return (vertex1.equals(edge.vertex1) && vertex2.equals(edge.vertex2))
			    || (vertex1.equals(edge.vertex2) && vertex2.equals(edge.vertex1));
		} else {
			return false;
		}
	}

	/**
	 * Symmetric in the vertices, consistent with equals.
	 */
	public int hashCode() {
		return vertex1.hashCode() + vertex2.hashCode();
	}

	/**
	 * Flash this edge 3 times with the given color for the given duration.
	 * 
	 * @param c
	 *          the flashing color
	 * @param duration
	 *          how long _one_ flash should last in milliseconds
	 */
	public void flash(Color c, long duration) {
		// Always three flashes.
		p.flash(c, duration, 3);
	}

	/**
	 * Flash this edge with the given color for the given duration.
	 * 
	 * @param c
	 *          the flashing color
	 * @param duration
	 *          how long _one_ flash should last in milliseconds
	 * @param timesToFlash
	 *          how often to flash
	 */
	void flash(Color c, long duration, int timesToFlash) {
		p.flash(c, duration, timesToFlash);
	}

	/**
	 * sets the color of this edge
	 * 
	 * @param color
	 */
	public void setColor(Color color) {
		p.setColor(color);
	}

	/**
	 * returns the color of this edge
	 */
	public Color getColor() {
		return p.getColor();
	}

	/** get first vertex of this edge */
	public Vertex getVertex1() {
		return vertex1;
	}

	/** get second vertex of this edge */
	public Vertex getVertex2() {
		return vertex2;
	}

	public double getLength() {
		return length;
	}

	/**
	 * sets the size of this edge
	 * 
	 * @param i
	 */
	public void setSize(int i) {
		p.setLineSize(i);
	}

	public String toString() {
		return vertex1.name() + " -- " + vertex2.name();
	}

	/**
	 * returns true if this edge is part of a directed graph, which has arrows on
	 * the edges.
	 */
	public boolean isDirected() {
		return false;
	}

	/**
	 * Set this edges attribute 'key' to 'entry'. The entry will be saved and then be
	 * accessible through getAttribute(...).
	 * 
	 * @param key
	 * @param entry
	 */
	public void setAttribute(String key, String entry) {
		p.setUserAttribute(key, entry);
	}

	/**
	 * return the 'key'-attribute of this edge.
	 * 
	 * @param key
	 */
	public String getAttribute(String key) {
		return p.getUserAttribute(key);
	}

	/**
	 * Returns the weight of this edge. If the weight is not set, returns 0.
	 */
	public double getWeight() {
		// A missing weight gives 0; text that is not a number makes parseDouble throw
		// NumberFormatException.
		String s = p.getUserAttribute("weight");
		if (s == null) {
			return 0;
		}
		return Double.parseDouble(s);
	}
	
	
	public int getCapacity() {
		String s = p.getUserAttribute("capacity");
		if (s == null) {
			return 0;
		}
		// Parsed as a double, then truncated toward zero: "2.9" gives 2.
		return (int) Double.parseDouble(s);
	}

	public void setCapacity(int capacity) {
		setAttribute("capacity", "" + capacity);
	}

	public int getFlow() {
		String s = p.getUserAttribute("flow");
		if (s == null) {
			return 0;
		}
		return (int) Double.parseDouble(s);
	}

	public void setFlow(int flow) {
		setAttribute("flow", "" + flow);
	}

	/**
	 * draws this edge with an arrow; the argument is not used.
	 */
	public void setArrow(boolean b) {
		// Always adds the arrow and recalculates it so the change shows; false does not remove it.
		PGElement pgElement = p.getPGE();
		pgElement.getArrow().setMode(1);
		pgElement.getArrow().setType(3);
		pgElement.getArrow().setFraction(100);
		pgElement.getArrow().setSize(5);
		pgElement.algorithm.increaseSerialNumber();
		pgElement.algorithm.recalc();
	}

	/**
	 * @return the concatenation of the first letters of point a and point b
	 */
	public String name() {
		// Different names can collide, as Alpha-Beta and Apple-Bear both give "AB". An empty
		// vertex name makes substring throw.
		return vertex1.name().substring(0, 1) + vertex2.name().substring(0, 1);
	}

	/**
	 * For a loop edge, this returns the same vertex. Any vertex that is not an endpoint throws.
	 */
	public Vertex otherVertex(Vertex current) {
		if (vertex1.equals(current)) {
			return vertex2;
		}
		if (vertex2.equals(current)) {
			return vertex1;
		}
		throw new IllegalArgumentException(current + " is not a vertex of edge " + this);
	}
	
	public boolean isSelected() {
		return p.getPGE().isSelected();
	}

	public void deleteFrom(Dispatcher d) {
		d.deletePGElement(p.getPGE());
		
	}

	/**
	 * True only if pgElement is this edge's own geometric element.
	 */
	boolean is(PGElement pgElement) {
	  return pgElement.equals(p.getPGE());
  }

	public CindyObject getCindyObject() {
	  return p;
	}

}
