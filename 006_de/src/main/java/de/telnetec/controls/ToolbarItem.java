/*
 * Base for toolbar entries that hold an id. toString looks up the localized text stored under
 * "toolbaritem." followed by the key.
 */
package de.telnetec.controls;

public abstract class ToolbarItem
{
	private String id;

	public ToolbarItem(String id)
	{
		this.id = id;

	}

	@Override
    public String toString()
	{
		return Messages.getString("toolbaritem.".concat(this.getKey()));
	}

	abstract String getKey();

	public final String getId()
	{
		return id;
	}
}
