package de.telnetec.inspector;

/**
 * A String Attribute that operates on a password field.
 */
public class StringPWAttr extends StringAttr {

    public StringPWAttr(int inspector, int group, int position, int id) {
        super(inspector,group,position,id);
    }

    /**
     * Shown in the password control; all value handling is inherited from StringAttr.
     */
    public void acceptVisitor(InspectorVisitor visitor, String hint) {
        visitor.visitStringPassword(this);
    }
}
