/*
 * Toolbar item whose text is its id with "user." in front, so the id "a" gives "user.a".
 */
package de.telnetec.controls;

final class UserToolbarItem extends ToolbarItem
{
	@Override
    public final String getIntl()
	{
		return "user.".concat(super.getId());
	}

	public UserToolbarItem(String id)
	{
		super(id);
	}
}
