/*
 * Attribute for a single color, which the visitor shows through its single-color control.
 */
package de.telnetec.inspector;

public class SingleColorAttr extends Attribute {
    public SingleColorAttr(int inspector, int group, int position, int id) {
        super(inspector, group, position, id);
    }

    public void acceptVisitor(InspectorVisitor visitor, String hint) {
        visitor.visitSingleColor(this);
    }

    public String explain() {
        return "Color";
    }


}
