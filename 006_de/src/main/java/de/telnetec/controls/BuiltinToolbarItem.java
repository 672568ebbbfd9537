/*
 * Toolbar item whose text is its id with "builtin." in front, so the id "file" gives
 * "builtin.file".
 */
package de.telnetec.controls;

final class BuiltinToolbarItem extends ToolbarItem
{
	@Override
    public final String getIntl()
	{
		return "builtin.".concat(super.getId());
	}

	public BuiltinToolbarItem(String text)
	{
		super(text);
	}
}
