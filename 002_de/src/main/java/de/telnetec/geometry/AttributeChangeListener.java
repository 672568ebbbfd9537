/*
 * Callback for attribute changes, with or without the changed attribute.
 */
package de.telnetec.geometry;

import de.telnetec.inspector.Attribute;

public interface AttributeChangeListener{
    public void attributeChanged();
    public void attributeChanged(Attribute c);
}
