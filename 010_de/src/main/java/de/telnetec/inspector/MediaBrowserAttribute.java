/*
 * Attribute whose values are StringValue wrappers around the given String; it is not saved and
 * describes itself as MediaBrowser[]. createValue casts its argument, so anything but a String or
 * null throws ClassCastException.
 */
package de.telnetec.inspector;

public class MediaBrowserAttribute extends Attribute {

	private String path;

	public MediaBrowserAttribute(int theTab, int order, int grp, String theName) {
		this(theTab, order, grp, theName, false);
	}

	public MediaBrowserAttribute(int theTab, int order, int grp, String theName, boolean s) {
		super(theTab, order, grp, theName, s);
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
	public AttributeValue createValue(Object v) {
		return new StringValue((String)v);
	}

	@Override
	public String describe() {
		return "MediaBrowser[]";
	}
}
