/*
 * Wraps a drawn point as a graph vertex and passes colour, flashing, labels, size and user
 * attributes through to it. Identity is the element name: equals and hashCode both use it, which
 * is what lets Graph drop repeated vertices. Start and finish roles and the weight are read from
 * text attributes.
 */
package de.telnetec.api.visage;

import de.telnetec.algorithms.Segment;
import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementStyle;
import de.telnetec.proguard.API;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Vertex is represented internally by object of this class.
 */
@API public class Vertex {
	private CindyObject co;

	public Vertex(CindyObject co) {
		this.co = co;
	}

	@Override
	@API public boolean equals(Object other) {
		if (other instanceof Vertex) {
			Vertex v  = (Vertex)other;
			// Two vertices with the same element name are equal even when backed by different
			// objects.
			return name().equals(v.name());
		} else return false;
	}

	@Override
	public int hashCode() {
		// Uses the name hash so that it stays consistent with equals.
		return name().hashCode();
	}

	@API public void flash(java.awt.Color c, long k) {
		co.flash(c, k, 3);
	}


	@API void flash(java.awt.Color c, long k, int times) {
		co.flash(c, k, times);
	}
	/**
	 *
	 * @return color of the element.
	 */
	@API public Color getColor() {
		return co.getColor();
	}
	@API public void setColor(java.awt.Color c) {
		co.setColor(c);
	}

	@API public String name() {
		return co.getElementName();
	}

	/**
	 *
	 * @return label of the vertex
	 */
	@API public String label() {
		String s = co.getLabel();
		// An unset label comes back as the empty string.
		if (s == null) return "";
		else return s;
	}

	@API public void setAttribute(String attribute, String value) {
		co.setUserAttribute(attribute, value);
	}

	@API public String getAttribute(String attribute) {
		return co.getUserAttribute(attribute);
	}

	/**
	 *
	 * @return position of vertex as point object.
	 * @see java.awt.Point
	 */
	@API public Point getPosition() {
		return co.getPointPosition();
	}
	/**
	 *   
	 * @return position of vertex as point object.
	 * @see java.awt.geom.Point2D
	 */
	@API public Point2D getDPosition() {
		return co.getDPointPosition();
	}

	@API public void setDisplayLabel(String s) {
		co.setAttributeLabel(s);
	}
	/**
	 *
	 * @return Label of the vertex in brackets.
	 */
	@Override
	public String toString() {
		// Uses the raw label, so an unset label prints as "(null)".
		return "(" + co.getLabel() + ")";
	}

	@API public CindyObject getCindyObject() {
		return co;
	}

	@API public boolean isStartVertex() {
		// Calling equals on the literal means a missing attribute just yields false.
		return "start".equals(getAttribute("specialvertex"));
	}

	@API public boolean isFinishVertex() {
		return "finish".equals(getAttribute("specialvertex"));
	}

	/**
	 *
	 * @return weight of the vertex.
	 */
	@API public double getWeight() {
		String weight = co.getUserAttribute("weight");
		// An unset weight reads as 0; setWeight writes it back as decimal text.
		if (weight == null) return 0;
		return Double.parseDouble(weight);
	}

	@API public void setWeight(double weight) {
		co.setUserAttribute("weight", Double.toString(weight));
	}
	
	@API public boolean isSelected() {
		return co.getElement().isSelected();
	}

	public final SegmentElement segmentTo(Dispatcher dispatcher, Vertex v2) {
		// Runs the Segment algorithm on the two backing elements through the dispatcher and casts
		// the result to a segment element.
		return (SegmentElement) dispatcher.runAlgorithm(
				new Segment(),
				new PGElement[] {co.getElement(), v2.co.getElement()},
				true);
	}

	public final PGElement edgeTo(Dispatcher dispatcher, Vertex v2) {
		// Draws an arrow from this vertex to v2 in the dispatcher's default edge colour.
		return AnimatedAlgorithm.createArrow(co.getElement(), v2.co.getElement(), dispatcher.getSettings().getDefaultEdgeColor(), dispatcher);
	}

	@API public void setSize(int val) {
		ElementStyle s = co.getElement().style;
		// Changes the style in place and then tells the board, so the new size is drawn.
		s.size = val;
		co.getElement().board.appearanceChanged();
	}

	final boolean isBackedBy(PGElement element) {
		// Compares by reference, unlike Edge.isBackedBy, which uses equals.
		if (co.getElement() == element) return true;
		return false;
	}

}
