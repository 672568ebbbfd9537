/*
 * A graph vertex, as a thin wrapper around one CindyObject that forwards color, flashing, user
 * attributes and position to it. Identity is the label: equals and hashCode both use getLabel,
 * which turns a missing label into an empty string. A vertex also builds new segments or directed
 * edges from its element to another vertex's element through the dispatcher.
 */
package de.telnetec.api;

import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Point;

public class Vertex {

    private CindyObject object;
    private double weight = 0.0d;

    public Vertex(CindyObject object) {
        super();
        this.object = object;
    }

    public boolean equals(Object o) {
        if (o instanceof Vertex) {
            Vertex v = (Vertex)o;
            // Vertices without a label all compare equal, since both labels become the empty
            // string.
            return getLabel().equals(v.getLabel());
        } else {
            return false;
        }
    }

    public int hashCode() {
        return getLabel().hashCode();
    }

    public void flash(Color fg, long interval) {
        // Passes a fixed count of three flashes.
        object.flash(fg, interval, 3);
    }

    public Color getColor() {
        return object.getColor();
    }

    public void setColor(Color c) {
        object.setColor(c);
    }

    public String getLabel() {
        String s = object.getLabel();
        if (s == null)
            return "";
        return s;
    }

	public void setUserAttribute(String key, String value) {
		object.setUserAttribute(key, value);
	}

	public String getUserAttribute(String key) {
		return object.getUserAttribute(key);
	}

    public Point getPointPosition() {
        return object.getPointPosition();
    }

    public String toString() {
        // Uses the raw label, unlike getLabel, so a missing label prints as null.
        return "("+object.getLabel()+")";
    }

    CindyObject getCindyObject() {
        return object;
    }

    public boolean isStart() {
        // Start and finish are marked through the specialvertex user attribute.
        return "start".equals(getUserAttribute("specialvertex"));
    }

    public boolean isFinish() {
        return "finish".equals(getUserAttribute("specialvertex"));
    }

    public boolean isDarkFill() {
        // Dark fill follows the element's selection state.
        PGElement e = object.getElement();
        return e.isSelected();
    }

    public SegmentElement createSegment(Dispatcher dispatcher, Vertex vj) {
        PGElement[] pointIds = new PGElement[2];
        pointIds[0] = object.getElement();
        pointIds[1] = vj.object.getElement();
        // The two elements become the segment's defining points, from this vertex to vj.
        return (SegmentElement)dispatcher.createElement(new Segment(),
                pointIds, true);
    }

    public PGElement createEdge(Dispatcher dispatcher, Vertex vj) {
        return Construction.createDirectedEdge(object.getElement(),
            vj.object.getElement(), dispatcher.getGraphTool().getEdgeStyle(), dispatcher);
    }

	public void setPointSize(int i) {
		object.getElement().appearance.setSize(i);
        object.getElement().algorithm.refreshLabel();
	}

    boolean isObject(PGElement s) {
        // Compares element identity, not labels.
        return object.getElement() == s;
    }

}
