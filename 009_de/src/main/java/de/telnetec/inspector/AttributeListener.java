/*
 * Callback for attributes entering or leaving an attribute index.
 */
package de.telnetec.inspector;

public interface AttributeListener {
    void attributeAdded(Attribute attribute);

    void attributeLost(Attribute attribute);
}
