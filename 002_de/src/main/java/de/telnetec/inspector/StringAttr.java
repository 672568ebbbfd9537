/*
 * Attribute for a plain editable string. Values are read as the target's formatted attribute and
 * written as StringAttributeValue.
 */
package de.telnetec.inspector;

import de.telnetec.geometry.CindyFormatter;

/**
 * A String Attribute. Readable and writable.
 */
public class StringAttr extends Attribute {
    public StringAttr(int inspector, int group, int position, int id) {
        super(inspector, group, position, id);
    }

    public StringAttr(int inspector, int group, int position, int id,boolean doUndo) {
        super(inspector, group, position, id,doUndo);
    }
    
    public void acceptVisitor(InspectorVisitor visitor, String hint) {
        visitor.visitString(this);
    }

    /**
     * The target's value must be a String or the cast fails.
     */
    public String getValue(Inspectable elem,CindyFormatter cf) {
        try {
            return (String) elem.getAttribute(this,cf);
        } catch (UnsupportedAttributeException e) {
            throw new RuntimeException("Internal Error 536. Uh-Oh.");
        }

    }

    public AttributeValue createAttributeValue(Object o) {
        return new StringAttributeValue((String)o);
    }

    public String explain() {
        return "String";
    }
    
    /**
     * Returns true for any other attribute, so string attributes are laid out wide.
     */
    public boolean isWideAttribute(Attribute o) {
        return true;
    }
    
}
