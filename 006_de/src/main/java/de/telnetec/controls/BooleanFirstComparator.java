/*
 * Orders Boolean values so that true sorts before false, for use as a table column comparator; the
 * owner argument is not kept.
 */
package de.telnetec.controls;

import java.util.Comparator;

final class BooleanFirstComparator implements Comparator
{
	private BooleanFirstComparator(ToolbarEditorDialog owner)
	{
	}

	@Override
    public final int compare(Object a, Object b)
	{
		Boolean ba = (Boolean) a;
		Boolean bb = (Boolean) b;

		// Equal values tie at 0. Otherwise true gives -1, so compare(TRUE, FALSE) is -1 and
		// compare(FALSE, TRUE) is 1.
		if (ba.equals(bb))
			return 0;
		if (ba.booleanValue())
			return -1;
		return 1;
	}

	/**
	 * The byte argument only selects this package-visible constructor, and neither argument is
	 * stored.
	 */
	BooleanFirstComparator(ToolbarEditorDialog owner, byte unused)
	{
		this(owner);
	}
}
