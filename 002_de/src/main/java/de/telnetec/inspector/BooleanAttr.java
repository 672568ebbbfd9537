/*
 * Attribute for true/false values that wraps values in BooleanAttributeValue and uses the
 * visitor's boolean branch.
 */
package de.telnetec.inspector;

public class BooleanAttr extends Attribute {

	public BooleanAttr(int tab, int group, int order, int id) {
		this(tab, group, order, id, false);
	}

	public BooleanAttr(int tab, int group, int order, int id, boolean undoable) {
		super(tab, group, order, id, undoable);
	}

	@Override
	public AttributeValue createAttributeValue(Object val) {
		// Unboxes the argument, so it must be a non-null Boolean.
		return new BooleanAttributeValue((Boolean) val);
	}

	public void acceptVisitor(InspectorVisitor v, String value) {
		v.visitBoolean(this, value);
	}

	public String explain() {
		return "Boolean";
	}

}
