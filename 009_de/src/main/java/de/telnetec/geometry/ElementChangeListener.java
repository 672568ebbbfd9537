/*
 * Callback for a change to an element, either in general or for one attribute.
 */
package de.telnetec.geometry;

import de.telnetec.inspector.Attribute;

public interface ElementChangeListener {
    void onChange();

    void onChange(Attribute which);
}
