/*
 * Base string-valued Property. Values are created as StringValue from a String argument, visitors
 * get visitStringAttribute, and isStringType returns true for every subclass.
 */
package de.telnetec.inspector;

public class StringAttribute extends Property
{
	public StringAttribute(int x, int y, int w, int h)
	{
		super(x, y, w, h);
	}

	public StringAttribute(
		int x,
		int y,
		int w,
		int h,
		boolean onlyVariableNamesOnApply)
	{
		super(
				x,
				y,
				w,
				h,
				onlyVariableNamesOnApply);
	}

	public void accept(AttributeVisitor visitor, String name)
	{
		visitor.visitStringAttribute(this);
	}

	/**
	 * Being final, this method is shared by all subclasses; a non-String argument throws
	 * ClassCastException.
	 */
	public final AttributeValue createValue(Object value)
	{
		return new StringValue((String) value);
	}

	public String getTypeName()
	{
		return "String";
	}

	public final boolean isStringType()
	{
		return true;
	}
}
