/*
 * String attribute that the visitor shows read-only and that is not persisted with the document.
 */
package de.telnetec.inspector;

/**
 * A String Attribute. Readable but not settable.
 */
public class StringAttrRO extends StringAttr {
    public StringAttrRO(int inspector, int group, int position, int id) {
        super(inspector, group, position, id);
    }

    public void acceptVisitor(InspectorVisitor visitor, String hint) {
        visitor.visitReadOnlyString(this);
    }

    /**
     * Read-only values are derived, so they are left out when the document is saved.
     */
    public boolean isPersistent() {
        return false;
    }
    
    public String explain() {
        return "String[Read-only]";
    }
}
