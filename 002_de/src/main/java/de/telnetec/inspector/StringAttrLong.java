/*
 * String attribute for longer text, which the visitor shows as a text area instead of a
 * single-line field.
 */
package de.telnetec.inspector;

public class StringAttrLong extends StringAttr {
	public StringAttrLong(int inspector, int group, int position, int id) {
		super(inspector, group, position, id);
	}
	
	public StringAttrLong(int inspector, int group, int position, int id,boolean undo) {
		super(inspector, group, position, id,undo);
	}


    public void acceptVisitor(InspectorVisitor visitor, String hint) {
        visitor.visitTextArea(this);
    }

}
