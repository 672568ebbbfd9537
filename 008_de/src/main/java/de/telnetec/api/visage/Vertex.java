package de.telnetec.api.visage;

import de.telnetec.algorithms.Segment;
import de.telnetec.api.CindyObject;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * The vertex API class. All application classes operate on Vertex instances.
 */
public class Vertex {
    private CindyObject cindyObject;

    public Vertex(CindyObject cindyObject) {
        this.cindyObject = cindyObject;
    }

    public boolean equals(final Object obj) {
        // Vertices are equal when their element names are equal, even if they wrap different
        // objects.
        if (!(obj instanceof Vertex))
            return false;
        final Vertex r = (Vertex) obj;
        return name().equals(r.name());
    }

    public int hashCode() {
        return name().hashCode();
    }

    public void flash(final Color color, final long duration) {
        // The public variant always uses 3 intervals.
        cindyObject.flash(color, duration, 3);
    }

    void flash(final Color color, final long duration, final int intervals) {
        cindyObject.flash(color, duration, intervals);
    }

    public Color getColor() {
        return cindyObject.getColor();
    }

    public void setColor(final Color color) {
        cindyObject.setColor(color);
    }

    public String name() {
        return cindyObject.getElementName();
    }

    public String label() {
        final String l = cindyObject.getLabel();
        // A missing label becomes "". toString() below prints it unchanged and shows "(null)".
        return (l == null) ? "" : l;
    }

    public void setAttribute(String key, String value) {
        cindyObject.setUserAttribute(key, value);
    }

    public String getAttribute(String key) {
        String value = cindyObject.getUserAttribute(key);
        return value;
    }

    /**
     * returns the position of the vertex as a {@code java.awt.Point}.
     * 
     */
    public Point getPosition() {
        return cindyObject.getPointPosition();
    }

    /**
     * like getPosition(). for coordinate transformations and large scales.
     */
    public Point2D getDPosition() {
        return cindyObject.getDPointPosition();
    }

    /**
     * this method sets the label of the vertex as it appears in the
     * construction.
     * 
     * @param label
     */
    public void setDisplayLabel(String label) {
        cindyObject.setAttributeLabel(label);
    }

    public String toString() {
        return "(" + cindyObject.getLabel() + ")";
    }

    /** returns the underlying object facade. */
    public CindyObject getCindyObject() {
        return cindyObject;
    }

    /** true if this vertex is marked as special start vertex */
    public boolean isStartVertex() {
        // A missing "specialvertex" attribute yields false; the same holds for isFinishVertex().
        return "start".equals(getAttribute("specialvertex"));
    }

    /** true if this vertex is marked as a special finish vertex */
    public boolean isFinishVertex() {
        return "finish".equals(getAttribute("specialvertex"));
    }

    /**
     * the vertex weight, stored as {@code attribute weight=<weight>}. if not
     * existing, returns 0.
     */
    public double getWeight() {
        // A missing attribute gives 0. A value that is not a number makes Double.parseDouble throw
        // NumberFormatException. For example, "2.5" gives 2.5.
        String weight = cindyObject.getUserAttribute("weight");
        if (weight == null)
            return 0;
        return Double.parseDouble(weight);
    }

    /**
     * if called, vertex gets promoted to a weighted vertex, and it's weight is
     * stored as {@code attribute weight=<weight>}.
     * 
     * @param weight
     *            the weight
     */
    public void setWeight(double weight) {
        // Stored as text, so setWeight(3) stores "3.0".
        cindyObject.setUserAttribute("weight", Double.toString(weight));
    }

    public boolean isSelected() {
        return cindyObject.getElement().isSelected();
    }

    // /////////////////////////////////////////////////////////////////
    //
    // GRAPH FUNCTIONS
    //
    // /////////////////////////////////////////////////////////////////

    /**
     * creates a segment to the other vertex.
     */
    public Line createSegment(Dispatcher kernel, final Vertex other) {
        // Adds a Segment through the kernel between the two underlying elements.
        return ((Line) kernel.addElement(new Segment(), new PGElement[] {
                cindyObject.getElement(), other.cindyObject.getElement() }, true));
    }

    /**
     * creates an edge to the target.
     */
    public PGElement createEdge(Dispatcher kernel, final Vertex other) {
        Color color = kernel.getVisage().getDefaultEdgeColor();
        // The arrow uses the visage's default edge colour.
        return AnimatedAlgorithm.createArrowElement(cindyObject.getElement(), other.cindyObject.getElement(),
                color, kernel);
    }

    /**
     * sets the size of a vertex.
     * 
     * @param size
     */
    public void setSize(int size) {
        cindyObject.getElement().appearance.setSize(size);
        // Updates the algorithm after the size change so the new size takes effect.
        cindyObject.getElement().algorithm.update();
    }

    boolean matches(PGElement element) {
        // Identity comparison on the wrapped element, unlike equals(), which compares names.
        return cindyObject.getElement() == element;
    }
}
