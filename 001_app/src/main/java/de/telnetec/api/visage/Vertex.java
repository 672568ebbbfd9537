package de.telnetec.api.visage;

import de.telnetec.algorithms.Segment;
import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSegment;
import de.telnetec.ports.JobPort;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * A vertex of a {@link VertexGraph}. A vertex refers to an element of the
 * construction through a {@link CindyObject}.
 */
public final class Vertex {
	private CindyObject cindyObject;

	/**
	 * creates a new Vertex object which represents the element attached to
	 * the given CindyObject
	 */
	public Vertex(CindyObject obj) {
		this.cindyObject = obj;
	}

	@Override
	public final int hashCode() {
		String name = getName();
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public final boolean equals(Object vertex) {
		// Equal when display names are equal; the elements are not compared. Null and non-Vertex
		// arguments are unequal.
		if (vertex instanceof Vertex) {
			Vertex other;

			if (getName().equals(
					(other = (Vertex) vertex).cindyObject.getDisplayName()))
				return true;
		}

		return false;
	}

	
	public final void setColorTimed(Color color, long millis) {
		this.cindyObject.flash(color, millis, 3);
	}

	
	public final Color getColor() {
		return this.cindyObject.getColor();
	}

	
	public final void setColor(Color col) {
		this.cindyObject.setColor(col);
	}

	/**
	 * Returns the name of the vertex, i.e. the display name of the element
	 * that the vertex refers to.
	 * 
	 * @return the name of the receiver
	 */
	public final String getName() {
		return this.cindyObject.getDisplayName();
	}

	/**
	 * Associates the user attribute <code>userAttr</code> with the value
	 * <code>value</code>.
	 * 
	 * @param userAttr
	 *            a String denoting the name
	 * @param value
	 *            a String denoting the value
	 */
	public final void setUserAttribute(String userAttr, String value) {
		this.cindyObject.setUserAttribute(userAttr, value);
	}

	/**
	 * 
	 * @param userAttr
	 *            the String denoting the user attribute
	 * @return the String associated with <code>userAttr</code>
	 */
	public final String getUserAttribute(String userAttr) {
		return this.cindyObject.getUserAttribute(userAttr);
	}

	/**
	 * returns the position of the vertex. This is the same as asking the
	 * CindyObject of the vertex for its getPointPosition() method
	 * 
	 * @return the point position of the Vertex
	 */
	public final Point getPosition() {
		return this.cindyObject.getPointPosition();
	}

	/**
	 * returns the position of the vertex. This is the same as asking the
	 * CindyObject of the vertex for its getDPointPosition() method
	 * 
	 * @return the (decimal) point position of the Vertex
	 */
	public final Point2D getPosition2D() {
		return this.cindyObject.getDPointPosition();
	}

	@Override
	public final String toString() {
		// Uses the label, not the display name that equals compares.
		return new StringBuilder("(").append(this.cindyObject.getLabel())
				.append(")").toString();
	}

	/** return the {@link CindyObject} for this vertex */
	public final CindyObject getCindyObject() {
		return this.cindyObject;
	}

	/**
	 * Return <em>true</em>, if the Vertex has been marked as the start vertex
	 * of the path, <em>false</em> otherwise.
	 * 
	 * @return <em>true</em> if and only if the vertex has the user attribute
	 *         specialvertex set to "start"
	 */
	public final boolean isStart() {
		// The constant comes first, so a missing attribute gives false rather than an exception.
		return "start".equals(getUserAttribute("specialvertex"));
	}

	/**
	 * Return <em>true</em>, if the element of the Vertex is fixed,
	 * <em>false</em> otherwise.
	 */
	public final boolean isFixed() {
		return this.cindyObject.getElement().isFixed();
	}

	/**
	 * creates a segment from this vertex to the vertex <code>to</code> using the
	 * given port
	 */
	public final PGSegment segmentTo(JobPort m,
			Vertex to) {
		// Unlike connectTo, no color is set here; the port decides the appearance.
		return (PGSegment) m.addElement(
				new Segment(),
				new PGElement[] {
						this.cindyObject.getElement(),
						to.cindyObject.getElement() }, true);
	}

	/**
	 * connects the element of this vertex with the element of <code>v2</code>
	 * in the given port, using the port's default color.
	 * 
	 * @param v2
	 *            another vertex
	 * @return the element that connects this vertex to <code>v2</code>
	 */
	public final PGElement connectTo(JobPort m,
			Vertex v2) {
		// The port's default color is read at the time of the call.
		return VisageRunner.connect(this.cindyObject.getElement(),
				v2.cindyObject.getElement(), m.getDefaults().getColor(), m);
	}

	/**
	 * set the layer associated with the element that this vertex represents
	 */
	public final void setLayer(int layer) {
		this.cindyObject.getElement().appearance.setLayer(layer);

		// The algorithm is updated right after the layer change.
		this.cindyObject.getElement().algorithm.update();
	}

	final boolean matches(PGElement el) {
		// Identity of the element, unlike equals, which compares names.
		if (this.cindyObject.getElement() == el) {
			return true;
		}
		return false;
	}
}
