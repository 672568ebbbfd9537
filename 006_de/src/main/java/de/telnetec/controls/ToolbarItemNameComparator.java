/*
 * Orders ListLabel entries by their label text, case-sensitively, through String.compareTo; the
 * customizer argument is not kept.
 */
package de.telnetec.controls;

import java.util.Comparator;

final class ToolbarItemNameComparator implements Comparator
{
	ToolbarItemNameComparator(ToolbarCustomizer owner)
	{
	}

	@Override
    public final int compare(Object a, Object b)
	{
		ListLabel sa = (ListLabel) a;
		ListLabel sb = (ListLabel) b;
		return sa.getLabel().compareTo(sb.getLabel());
	}
}
