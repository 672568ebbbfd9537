/*
 * Wraps a CindyObject as a graph node and forwards color, flashing, labels, position and user
 * attributes to it. Identity depends on the element name: equals and hashCode both use name(), so
 * two vertices over objects with the same name are equal, while matchesElement compares the
 * underlying element by reference. User attributes hold the weight and the specialvertex marker. A
 * vertex can also create a segment or an animated arrow to another vertex through the kernel.
 */
package de.telnetec.api.visage;

import de.telnetec.algorithms.Segment;
import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSegment;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Instances of this class represent a node in a Graph.
 */
public class Vertex {
    private CindyObject object;

    public Vertex(CindyObject object) {
        this.object = object;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Vertex) {
            Vertex v = (Vertex) obj;
            // Name equality means that Graph.addVertex returns the existing vertex when one with
            // the same name is already present.
            return this.name().equals(v.name());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals, so hash-based lookups by vertex agree with name equality.
        return name().hashCode();
    }

    public void flash(Color color, long millis) {
        // The public variant always flashes three times.
        object.flash(color, millis, 3);
    }

    void flash(Color color, long millis, int repeats) {
        object.flash(color, millis, repeats);
    }

    public Color getColor() {
        return object.getColor();
    }

    public void setColor(Color color) {
        object.setColor(color);
    }

    public String name() {
        return object.getElementName();
    }

    public String label() {
        String label = object.getLabel();
        // A null label becomes an empty string, while toString prints a null label as "(null)".
        return label == null ? "" : label;
    }

    public void setAttribute(String key, String value) {
        object.setUserAttribute(key, value);
    }

    public String getAttribute(String key) {
        return object.getUserAttribute(key);
    }

    public Point getPosition() {
        return object.getPointPosition();
    }

    public Point2D getDPosition() {
        return object.getDPointPosition();
    }

    public void setDisplayLabel(String newLabel) {
        object.setAttributeLabel(newLabel);
    }

    @Override
    public String toString() {
        return "(" + object.getLabel() + ")";
    }

    public CindyObject getCindyObject() {
        return object;
    }

    /**
     * @return true if this vertex is the start vertex as defined by the
     *         algorithm
     */
    public boolean isStartVertex() {
        // With the constant first, a missing attribute gives false instead of an exception.
        return "start".equals(getAttribute("specialvertex"));
    }

    /**
     * @return true if this vertex is the finish vertex as defined by the
     *         algorithm
     */
    public boolean isFinishVertex() {
        return "finish".equals(getAttribute("specialvertex"));
    }

    public double getWeight() {
        String w = object.getUserAttribute("weight");
        // A missing weight reads as 0.0, and a value that is not a number throws
        // NumberFormatException.
        return w == null ? 0.0 : Double.parseDouble(w);
    }

    public void setWeight(double w) {
        // Stored as text, so a weight of 2 becomes "2.0", which getWeight parses back.
        object.setUserAttribute("weight", Double.toString(w));
    }

    /**
     * @return true if the vertex is selected
     */
    public boolean isSelected() {
        return object.getElement().isSelected();
    }

    public PGSegment connectWithSegment(de.telnetec.ports.Dispatcher kernel,
            Vertex other) {
        PGElement[] parents = new PGElement[] {
                object.getElement(),
                other.object.getElement() };

        // The cast requires the kernel to return a PGSegment for a Segment algorithm.
        return (PGSegment) kernel.createElement(new Segment(), parents, true);
    }

    public PGElement connectAnimated(de.telnetec.ports.Dispatcher kernel, Vertex other) {
        return AnimatedAlgorithm
                .createArrow(object.getElement(), other.object.getElement(),
                        kernel.getPreferences().getDefaultEdgeColor(), kernel);
    }

    public void setSize(int size) {
        object.getElement().appearance.setSize(size);
        // The update makes the new size take effect on the element.
        object.getElement().algorithm.update();

    }

    boolean matchesElement(PGElement m) {
        // Compares by reference, unlike equals, which compares names.
        return object.getElement() == m;
    }

}
