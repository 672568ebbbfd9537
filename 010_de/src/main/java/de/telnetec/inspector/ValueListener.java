package de.telnetec.inspector;

/**
 * AttributeControls call this on edits. ButtonAttributeControl passes committed as false and a
 * null component.
 */
public interface ValueListener {

    /** informs about a new attribute value. also @param component can be given
     * (may be null)
     */
    void valueChanged(AttributeValue val, boolean committed,
            Object component);
}
