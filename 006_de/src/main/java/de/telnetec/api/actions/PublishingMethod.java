/*
 * Base for publishing options: the type key prefixes each setting as publishing.<key>.<name>,
 * setContext supplies the Dispatcher, buildPanel optionally adds inputs, readFields copies them
 * back and publish performs the output.
 */
package de.telnetec.api.actions;

import de.telnetec.controls.Settings;
import de.telnetec.ports.Dispatcher;

import javax.swing.JPanel;

public abstract class PublishingMethod
{
	private String key;

	protected Dispatcher context;

	public PublishingMethod(String type)
	{
		key = type;
	}

		@Override
	public String toString()
	{
		// The display text is the name setting stored for this type key.
		return getSetting("name");
	}

	protected final String getSetting(String name)
	{
		return Settings.getString("publishing." + key + "." + name);
	}

	public final void setSetting(String name, String value)
	{
		Settings.setString("publishing." + key + '.' + name, value);
	}

	public abstract void readFields();

	public abstract void publish();

	public void buildPanel(JPanel p)
	{
	}

	public void setContext(Dispatcher d)
	{
		context = d;
	}
}
