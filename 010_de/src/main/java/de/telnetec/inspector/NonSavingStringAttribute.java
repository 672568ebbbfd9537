/*
 * String attribute that behaves like StringAttribute in every respect except that isSaved returns
 * false.
 */
package de.telnetec.inspector;

public class NonSavingStringAttribute extends StringAttribute {

	public NonSavingStringAttribute(int theTab, int order, int grp, String theName) {
		super(theTab, order,grp, theName);
	}
	
	public NonSavingStringAttribute(int theTab, int order, int grp, String theName,boolean s) {
		super(theTab, order,grp, theName, s);
	}

	@Override
	public boolean isSaved() {
		return false;
	}
}
