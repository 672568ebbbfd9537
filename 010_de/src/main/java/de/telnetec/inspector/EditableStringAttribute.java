/*
 * String attribute that differs from StringAttribute only in accept, which routes to visitEditable
 * so visitors can treat it apart from plain strings.
 */
package de.telnetec.inspector;

public class EditableStringAttribute extends StringAttribute {

	public EditableStringAttribute(int theTab, int order, int grp, String theName) {
		super(theTab, order,grp, theName);
	}
	public EditableStringAttribute(int theTab, int order, int grp, String theName,boolean s) {
		super(theTab, order,grp, theName, s);
	}
	@Override
	public void accept(AttributeVisitor v, String desc) {
		v.visitEditable(this);
	}
}
