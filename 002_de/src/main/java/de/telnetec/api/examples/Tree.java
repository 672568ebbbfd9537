/*
 * Holds a group of vertices together with a numeric value and a key-value attribute map; join
 * appends the vertices of another group.
 */
package de.telnetec.api.examples;

import de.telnetec.api.visage.Vertex;

import java.util.HashMap;
import java.util.Vector;

public class Tree {
    public Vector vertices;
    private double value;

    private HashMap attributes;

    public Tree(Vertex v) {
        vertices = new Vector();
        vertices.addElement(v);
        value = 0;
        attributes = new HashMap();
    }

    public void setValue(double value) {
        this.value=value;
    }
    
    public double getValue() {
        return value;
    }
    
    public void setAttribute(Object key, Object entry) {
        attributes.put(key,entry);
    }
    
    public Object getAttribute(Object key) {
        return attributes.get(key);
    }
    
    /**
     * Copies references only: the other tree keeps its vertices, and a vertex present in both
     * trees ends up listed twice.
     */
    public void join(Tree tree) {
        for (int i=0;i<tree.vertices.size();i++) {
            Vertex vertex = (Vertex)tree.vertices.elementAt(i);
            this.vertices.addElement(vertex);
        }
    }

}
