/*
 * Defines what an inspector needs from an inspected object: its attribute list, reads and writes
 * of values by Attribute or by string key, child holders, and change listeners. NO_CHILDREN and
 * NO_ATTRIBUTES are shared empty results for holders that have none.
 */
package de.telnetec.inspector;

import de.telnetec.geometry.ChangeListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.proguard.Load;

import java.util.Vector;

/**
 * servces as observable item in an inspector
 */
public interface AttributeHolder {

    public final static AttributeHolder[] NO_CHILDREN = new AttributeHolder[0];

    public final static Vector<Attribute> NO_ATTRIBUTES = new Vector<>(0);

    Vector<Attribute> getAttributes();

    @Load
    void setAttribute(StringPGPair key, StringPGPair value);

    void setAttributeValue(Attribute attr, AttributeValue value)
            throws ExecutionException;

    Object getAttributeValue(Attribute attr) throws ExecutionException;

    AttributeHolder[] getChildren();

    void addListener(ChangeListener cl);

    void removeListener(ChangeListener cl);

    public void setAttributeString(String key, String value);
}
