/*
 * String attribute that is not saved, describes itself as String[Read-only], and calls visit with
 * its own static type so overload resolution can pick a matching method.
 */
package de.telnetec.inspector;

public class ReadOnlyStringAttribute extends StringAttribute {

	public ReadOnlyStringAttribute(int theTab, int order, int grp, String theName) {
		super(theTab, order,grp, theName);
	}

	@Override
	public void accept(AttributeVisitor v, String desc) {
		v.visit(this);
	}

	@Override
	public boolean isSaved() {
		return false;
	}
		
	@Override
	public String describe() {
		return "String[Read-only]";
	}	
}
