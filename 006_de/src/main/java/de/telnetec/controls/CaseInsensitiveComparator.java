/*
 * Orders String table cells with compareToIgnoreCase, so "apple" sorts before "Banana"; the owner
 * argument is not kept.
 */
package de.telnetec.controls;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator
{
	private CaseInsensitiveComparator(ToolbarEditorDialog owner)
	{
	}

	@Override
    public final int compare(Object a, Object b)
	{
		String sa = (String) a;
		String sb = (String) b;

		return sa.compareToIgnoreCase(sb);
	}

	/**
	 * The byte argument only selects this package-visible constructor.
	 */
	CaseInsensitiveComparator(ToolbarEditorDialog owner, byte unused)
	{
		this(owner);
	}
}
