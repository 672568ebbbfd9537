/*
 * First-in, first-out queue of vertices that also draws itself. add puts a vertex at the front of
 * the list, and remove and peek work on the end. paint draws a 30-pixel-wide column of 15-pixel
 * rows, newest vertex at the top, each row with a colored dot and the vertex's initial, plus
 * arrows above and below.
 */
package de.telnetec.api.visage;

import inspector.AttributeKey;
import inspector.ToolAttributeKey;

import de.telnetec.api.VisualElement;
import de.telnetec.controls.ControlPanel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

public class VertexQueue implements VisualElement {
    private LinkedList items;

    public static final AttributeKey defaultStyle = new ToolAttributeKey(7, 49, 11,
            168);

    public VertexQueue() {
        items = new LinkedList();
    }

    public void paint(Graphics2D g) {
        int elementSize = 30;
        int x = 0;
        int y = 0;
        int right = x + elementSize;
        // Two extra rows make room for the entry and exit arrows, so 3 vertices give a height of
        // 75, the same as getSize.
        int bottom = y + (items.size() + 2) * 15;

        g.setColor(Color.black);
        g.drawLine(x, y + 15, x, bottom - 15);
        g.drawLine(right, y + 15, right, bottom - 15);
        // Draws items.size()+1 horizontal lines so that every vertex row has a top and a bottom
        // edge.
        for (int i = 1; i <= items.size() + 1; i++) {
            int ypos = y + i * 15;
            g.drawLine(x, ypos, right, ypos);
        }
        int counter = 1;
        for (Iterator it = items.iterator(); it.hasNext(); counter++) {
            Vertex element = (Vertex) it.next();
            g.setColor(element.getColor());
            int ypos = y + counter * 15;
            // A dot diameter of 11 leaves a 2-pixel margin in a 15-pixel row.
            int size = Math.min(15, 15) - 4;
            g.fillOval(x + 2, ypos + 2, size, size);
            g.setColor(Color.black);
            // Only the first character of the name is drawn, and an empty name throws.
            g.drawString(element.name().substring(0, 1), x + size + 6,
                    ypos + 12);
        }
        int arrowx = (int) (x + elementSize * 0.5);
        int arrowy = y + 15 - 2;
        // The top arrow points down into the first row, where add inserts vertices.
        g.drawLine(arrowx, y, arrowx, arrowy);
        g.drawLine(arrowx, arrowy, arrowx - 4, arrowy - 4);
        g.drawLine(arrowx, arrowy, arrowx + 4, arrowy - 4);

        // The bottom arrow points out past the last row, where remove and peek take the oldest
        // vertex.
        arrowy = bottom - 15 + 2;
        g.drawLine(arrowx, arrowy, arrowx, bottom);
        g.drawLine(arrowx, bottom, arrowx - 4, bottom - 4);
        g.drawLine(arrowx, bottom, arrowx + 4, bottom - 4);
    }

    public int getSize() {
        return (items.size() + 2) * 15;
    }

    public int getPreferredSize() {
        return 30;
    }

    public void add(Vertex v) {
        items.addFirst(v);
    }

    public Vertex remove() {
        // removeLast and getLast throw NoSuchElementException on an empty queue, so callers check
        // isEmpty first.
        return (Vertex) items.removeLast();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Vertex peek() {
        return (Vertex) items.getLast();
    }

    public de.telnetec.controls.ControlPanel getControlPanel() {
        // Each call creates a new QueueElement over this queue.
        return new QueueElement(this);
    }

    public Point getPosition() {
        return new Point(5, 5);
    }

    public int getLayer() {
        return 0;
    }

    public void clear() {
        items.clear();
    }
}
