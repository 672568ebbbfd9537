package de.telnetec.controls;

/**
 * Combo entry whose toString gives the localized label for the all-items filter.
 */
final class AllItemsLabel
{
	@Override
    public final String toString()
	{
		return Messages.getString("toolbarchooser.allitems");
	}
}
