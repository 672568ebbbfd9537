/*
 * First-in-first-out line of vertices. addVertex inserts at the front of a LinkedList, while
 * remove and peek work on the back, so the earliest vertex added comes out first. paint draws a
 * 30-pixel-wide column of 15-pixel cells, one per vertex, between an entry arrow at the top and an
 * exit arrow at the bottom. getHeight uses the same formula as paint, and getControl builds a new
 * VertexQueueControl on each call.
 */
package de.telnetec.api.visage;

import de.telnetec.api.VisualElement;
import de.telnetec.controls.InspectorPanel;
import de.telnetec.inspector.BoundProperty;
import de.telnetec.inspector.Property;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

/**
* A VertexQueue is a waiting line of
* {@link de.telnetec.api.visage.Vertex Vertices}.<br><br>
*/
@Applet
@Application
@API
public class VertexQueue implements VisualElement {


    /**
     * Front holds the newest vertex and back the oldest. remove and peek both read from the back.
     */
    private LinkedList vertices;

    @API
    public VertexQueue() {
        super();
        vertices = new LinkedList();
    }

    public final void paint(Graphics2D g) {
        // One 15-pixel cell per vertex plus 15 pixels above and below for the arrows. For example,
        // 3 vertices give (3+2)*15 = 75.
        int height = (vertices.size() + 2) * 15;
        int base = 0;

        g.setColor(Color.black);
        g.drawLine(base + 0, base + 15, base + 0, base + height - 15);
        g.drawLine(base + 30, base + 15, base + 30, base + height - 15);
        int y;
        // Draws size+1 horizontal lines to bound size cells. For 2 vertices they fall at y 15, 30
        // and 45. An empty queue draws one line at 15, and the side lines collapse to zero length.
        for (int i = 1; i <= vertices.size() + 1; i++) {
            y = base + i * 15;
            g.drawLine(base + 0, y, base + 30, y);
        }
        Vertex v;
        int i = 1;
        // i starts at 1, so the front, newest vertex fills the top cell and the oldest sits at the
        // bottom beside the exit arrow.
        for (Iterator it = vertices.iterator(); it.hasNext(); i++) {
            v = (Vertex) it.next();
            g.setColor(v.getColor());
            y = base + i * 15;
            // Evaluates to 11 and is used as both width and height of the oval, which fits inside
            // a 15-pixel cell with a 2-pixel inset.
            int radius = Math.min(15, 15) - 4;
            g.fillOval(base + 2, y + 2, radius, radius);
            g.setColor(Color.black);
            // Draws only the first character of the name. An empty name throws
            // StringIndexOutOfBoundsException.
            g.drawString(v.name().substring(0, 1), base + radius+6, y + 12);
        }

        // arrows
        g.drawLine(base + 15, base + 0, base + 15, base + 13);
        g.drawLine(base + 15, base + 13, base + 11, base + 9);
        g.drawLine(base + 15, base + 13, base + 19, base + 9);
        // The exit arrow runs from height-13 down to height. With 3 vertices, that is from 62 to
        // 75.
        g.drawLine(base + 15, base + height - 15+2, base + 15, base + height);
        g.drawLine(base + 15, base + height, base + 11, base + height - 4);
        g.drawLine(base + 15, base + height, base + 19, base + height - 4);
    }

    public final int getHeight() {
        return (vertices.size() + 2) * 15 ;
    }

    /**
     * Matches the 0 to 30 x-range used by paint. It is static, so VertexQueueCanvas can call it
     * without an instance.
     */
    public static int getWidth() {
        return 30;
    }

    public final void addVertex(Vertex v) {
        vertices.addFirst(v);
    }
    
    /**
     * LinkedList.removeLast throws NoSuchElementException on an empty queue, so callers should
     * check isEmpty first. peek behaves the same through getLast.
     */
    @API
    public Vertex remove(){
        Vertex v;
        return v=(Vertex) vertices.removeLast();
    }
    
    @API
    public boolean isEmpty(){
        return vertices.isEmpty();
    }
    
    @API
    public Vertex peek(){
        return (Vertex) vertices.getLast();
    }

    /**
     * Each call returns a fresh control with its own visible flag, so controls obtained separately
     * do not share visibility.
     */
    @Override
    public final InspectorPanel getControl() {
        return new VertexQueueControl(this);
    }

    @Override
    public final Point getOffset() {
        return new Point(5, 5);
    }

    @Override
    public final int getLayer() {
        return 0;
    }

    /**
    * Removes all Vertices from this VertexQueue.
    *
    */
    @API
    public void clear() {
        vertices.clear();
    }

    /**
     * Shared static property that VertexQueueControl registers as its only attribute.
     */
    public final static Property queueAttribute = new BoundProperty(7, 49, 11, 168) ;
}
