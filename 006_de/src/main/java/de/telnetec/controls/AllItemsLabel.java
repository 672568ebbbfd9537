/*
 * Supplies the localized "all items" caption through toString, so a combo box shows it as its
 * entry text.
 */
package de.telnetec.controls;

final class AllItemsLabel
{
	@Override
    public final String toString()
	{
		return Intl.getString("toolbarchooser.allitems");
	}
}
