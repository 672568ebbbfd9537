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
		super(x, y, w, h, disable);
	}

	/**
	 * Final and false; accept and the type name stay StringAttribute's.
	 */
	public final boolean isEditable()
	{
		return false;
	}
}
