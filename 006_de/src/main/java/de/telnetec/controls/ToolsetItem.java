/*
 * List entry for a toolset ident, always drawn in black. Its label is the toolset's name, and for
 * user and loaded toolsets the number of items in the stored value is appended.
 */
package de.telnetec.controls;

import java.awt.Color;

final class ToolsetItem extends ListLabel
{
	private String key;
	private de.telnetec.ports.Dispatcher port;

	public ToolsetItem(String key, de.telnetec.ports.Dispatcher port)
	{
		this.key = key;
		this.port = port;
	}

	@Override
	public final String getLabel()
	{
		String rep;
		rep = ToolbarFactory.getToolsetName(key, port);
		// When no name is found, the label is null.
		if (rep == null)
			return null;
		if (!isUserToolset() && !key.startsWith("loaded."))
		{
			return rep;
		}
		int num;
		String ref = ToolbarFactory.getToolbarValue(key, port);
		// An empty or missing value adds no count. A value with 3 items gives name + " (3 " + the
		// plural message + ")"; exactly one item uses the singular message.
		if (ref != null && ref.length() > 0)
		{
			num = ActionRegistry.countItems(ref);
			String s;
			if (num == 1)
			{
				s = Messages.getString("toolbarchooser.item");
			} else
			{
				s = Messages.getString("toolbarchooser.items");
			}
			rep += " (" + num + " " + s + ")";
		}

		return rep;
	}

	@Override
	public final Color getColor()
	{
		return Color.black;
	}

	private boolean isUserToolset()
	{
		return key.startsWith("user.");
	}

	/**
	 * Returns the raw key, not the label.
	 */
	@Override
    public final String toString()
	{
		return key;
	}
}
