/*
 * Single-method interface for objects that create DrawNode instances.
 */
package de.telnetec.ports;

public interface ShapeFactory {

    public DrawNode createNode();

}
