/*
 * Supplies the localized "menu items" caption through toString for the filter combo box.
 */
package de.telnetec.controls;

final class MenuItemsLabel
{
	@Override
    public final String toString()
	{
		return Intl.getString("toolbarchooser.menuitems");
	}
}
