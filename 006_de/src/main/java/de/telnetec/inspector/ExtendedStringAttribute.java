package de.telnetec.inspector;

/**
 * String Property that is visited as an extended string.
 */
public final class ExtendedStringAttribute extends StringAttribute
{
	public ExtendedStringAttribute(int x, int y, int w, int h)
	{
		super(15, 71, w, h);
	}

	public ExtendedStringAttribute(
		int x,
		int y,
		int w,
		int h,
		boolean dummy)
	{
		super(0, y, 303, h, true);
	}

	/**
	 * Visitors get visitExtendedString instead of visitStringAttribute; the type name stays
	 * "String".
	 */
	public final void accept(AttributeVisitor visitor, String name)
	{
		visitor.visitExtendedString(this);
	}
}
