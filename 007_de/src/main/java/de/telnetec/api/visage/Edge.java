/*
 * Graph edge backed by a drawing object that holds its colour, line size, selection state and user
 * attributes such as weight, capacity and flow. Equality ignores direction, so A -- B equals B --
 * A. hashCode adds the two vertex hashes so that both orders hash alike. Numeric attributes are
 * kept as strings on the object and parsed on every read.
 */
package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.geom.Point2D;

public class Edge {

    private Vertex vertex1, vertex2;

    private CindyObject object;

    private double length = 1;

    public Edge(Vertex vertex1, Vertex vertex2, CindyObject object) {
        this.vertex1 = vertex1;
        this.vertex2 = vertex2;
        this.object = object;
        // This is the Euclidean distance. For example, (0,0) to (3,4) gives 5. It is computed
        // once here and not updated when vertices move.
        length = distance(vertex1.getPosition(), vertex2.getPosition());
    }

    private double distance(Point2D p1, Point2D p2) {
        return p1.distance(p2);
    }

    @Override
    public boolean equals(Object e) {
        if (e instanceof Edge) {
            Edge edge = (Edge) e;
            return (vertex1.equals(edge.vertex1) && vertex2.equals(edge.vertex2))
                    || (vertex1.equals(edge.vertex2) && vertex2.equals(edge.vertex1));
        } else
            return false;
    }

    @Override
    public int hashCode() {
        return vertex1.hashCode() + vertex2.hashCode();
    }

    public void flash(Color c, long ms) {
        // Without a count the flash repeats three times.
        object.flash(c, ms, 3);
    }

    void flash(Color c, long ms, int repetitions) {
        object.flash(c, ms, repetitions);
    }

    public void setColor(Color c) {
        object.setColor(c);
    }

    public Color getColor() {
        return object.getColor();
    }

    public Vertex getVertex1() {
        return vertex1;
    }

    public Vertex getVertex2() {
        return vertex2;
    }

    public double getLength() {
        return length;
    }

    public void setSize(int i) {
        object.setLineSize(i);
    }

    @Override
    public String toString() {
        return vertex1.name() + " -- " + vertex2.name();
    }

    public boolean isDirected() {
        return false;
    }

    public void setAttribute(String attrName, String attrValue) {
        object.setUserAttribute(attrName, attrValue);
    }


    public String getAttribute(String attributeName) {
        return object.getUserAttribute(attributeName);
    }

    public double getWeight() {
        String av = object.getUserAttribute("weight");
        // A missing weight counts as 0, and text that is not a number makes parseDouble throw.
        if (av == null) return 0.0;
        return Double.parseDouble(av);
    }

    public int getCapacity() {
        String av = object.getUserAttribute("capacity");
        if (av == null) return 0;
        // The value is parsed as a double and then cast, so "7.9" gives 7.
        return (int) Double.parseDouble(av);
    }

    public void setCapacity(int value) {
        // The value is written as an integer string, for example 5 becomes "5", which the double
        // parse in getCapacity also accepts.
        setAttribute("capacity", "" + value);
    }

    public int getFlow() {
        String av = object.getUserAttribute("flow");
        if (av == null) return 0;
        return (int) Double.parseDouble(av);
    }

    public void setFlow(int value) {
        setAttribute("flow", "" + value);
    }

    public void setArrow(boolean showArrow) {
        PGElement e = object.getElement();
        // Fixed arrow style, shape, position and size are set on the drawing element, and its
        // owner is then updated and repainted so the change shows.
        e.getAppearance().setArrowStyle(1);
        e.getAppearance().setArrowShape(3);
        e.getAppearance().setArrowPosition(100);
        e.getAppearance().setArrowSize(5);
        e.owner.update();
        e.owner.repaint();
    }

    public String name() {
        // Takes the first letter of each vertex name, so "Alpha" and "Beta" give "AB"; an empty
        // vertex name makes substring throw.
        return vertex1.name().substring(0, 1) + vertex2.name().substring(0, 1);
    }

    public Vertex otherVertex(Vertex me) {
        // For a loop both ends are the same vertex, which is returned; a vertex that is not on the
        // edge throws.
        if (vertex1.equals(me))
            return vertex2;
        else if (vertex2.equals(me))
            return vertex1;
        else
            throw new IllegalArgumentException(me + " is not a vertex of edge " + this);
    }


    public boolean isSelected() {
        return object.getElement().isSelected();
    }

    public void removeFrom(Dispatcher d) {
        d.removeElement(object.getElement());
    }

    /* package visible */
    boolean matches(PGElement element) {
        // True only when element equals this edge's own drawing element.
        return element.equals(object.getElement());
    }

    public CindyObject getCindyObject() {
        return object;
    }
}
