/*
 * Supplies the localized "icon items" caption through toString for the filter combo box.
 */
package de.telnetec.controls;

final class IconItemsLabel
{
	@Override
    public final String toString()
	{
		return Intl.getString("toolbarchooser.iconitems");
	}
}
