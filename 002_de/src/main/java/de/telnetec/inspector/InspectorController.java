/*
 * Links a control to the inspector: listeners receive edits, and setValue pushes displayed values.
 */
package de.telnetec.inspector;

/**
 *
 * Default controllers support addInspectorChangeListeners.
 *
 */

public interface InspectorController {
    void addInspectorChangeListener(InspectorChangeListener l);
    void setValue(Object value);
}
