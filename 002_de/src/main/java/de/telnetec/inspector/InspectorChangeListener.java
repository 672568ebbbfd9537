package de.telnetec.inspector;

/**
 *
 * Inspectors implement this Interface so they can be
 * notified of user changes.
 * valueIsAdjusting means that the
 * change is not yet final - this way unnecessary intermediate
 * updates like during a dragging of a slider can be avoided.
 *
 */

public interface InspectorChangeListener {
    /**
     * originalValue may be null. Button controllers always pass null.
     */
    void valueChanged(AttributeValue av,boolean valueIsAdjusting,Object originalValue);
}
