/*
 * String attribute whose accept calls visit with this class's static type, letting overload
 * resolution pick a matching method.
 */
package de.telnetec.inspector;

public class ReadOnlyAttribute extends StringAttribute {

	public ReadOnlyAttribute(int theTab, int order, int grp, String theName) {
		super(theTab, order,grp, theName);
	}

	@Override
	public void accept(AttributeVisitor v, String desc) {
		v.visit(this);
	}
	
}
