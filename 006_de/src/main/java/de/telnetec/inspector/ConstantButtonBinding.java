/*
 * Binds an ActionButton to a list of ActionHandlers. It registers itself on the button when the
 * first handler is added. On each button action it calls startDrawing on the active controller's
 * dispatcher, then calls every handler with a StringValue built from an empty string. setState
 * ignores its argument and enables the button.
 */
package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ActionButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * a trivial ButtonBinding whose button is always enabled.
 */
public final class ConstantButtonBinding implements ButtonBinding, ActionListener
{
	private ActionButton button;
	private ArrayList<ActionHandler> listeners = new ArrayList<ActionHandler>();

	public ConstantButtonBinding(ActionButton button, String text)
	{
		this.button = button;
	}

	public final void addListener (ActionHandler handler)
	{
		this.listeners.add(handler);
		// Registering only on the first add means the button calls actionPerformed once per click,
		// however many handlers there are.
		if (this.listeners.size() == 1) {
			this.button.addActionListener (this);
		}
	}
	
	public final void setState (Object s)
	{
		this.button.setEnabled(true);
	}

	public final void actionPerformed (ActionEvent e)
	{
		Application application;
		Dispatcher dispatcher;

		dispatcher = (application = Application.getInstance())
			.getActiveController().getChildren();
		dispatcher.startDrawing();
		Iterator<ActionHandler> iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			ActionHandler handler;
			(handler = iterator.next()).perform(new StringValue(""), false, null);
		}
	}
}
