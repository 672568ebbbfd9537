/*
 * Two-way link between a GUI control and an attribute: push values in, register listeners.
 */
package de.telnetec.inspector;

public interface AttributeControl {
    void addAction(ValueListener listener);

    void setValue(Object value);
}
