package de.telnetec.inspector;

/**
 * a String Property which is not editable.
 */
public final class DisabledStringAttribute extends StringAttribute
{
	public DisabledStringAttribute(
		int x,
		int y,
		int w,
		int h,
		boolean disable)
	{
		super(0, 0, 0, 0, true);
	}

	/**
	 * Final and false; accept and the type name stay StringAttribute's.
	 */
	public final boolean isEditable()
	{
		return false;
	}
}
