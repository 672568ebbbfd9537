/*
 * Uses the same handler list and first-add registration as ConstantButtonBinding, but setState
 * drives the button's enabled flag. actionPerformed passes each handler a new AttributeValue
 * without touching the dispatcher.
 */
package de.telnetec.inspector;

import de.telnetec.toolkit.ActionButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * binds button state to selection state; the button is enabled unless the
 * state is null or Boolean.FALSE.
 */
public final class EnabledButtonBinding implements ButtonBinding, ActionListener
{
	private ActionButton button;
	private ArrayList<ActionHandler> listeners = new ArrayList<ActionHandler>();

	public EnabledButtonBinding(ActionButton button)
	{
		this.button = button;
	}

	public final void addListener (ActionHandler handler)
	{
		this.listeners.add (handler);
		if (this.listeners.size() == 1) {
			this.button.addActionListener (this);
		}
	}
	
	public final void setState (Object s)
	{
		// The button is enabled for any state except null and Boolean.FALSE, e.g. Boolean.TRUE or
		// any non-Boolean object enables it.
		this.button.setEnabled (!(s == null || s.equals (Boolean.FALSE)));
	}

	public final void actionPerformed (ActionEvent e)
	{
		Iterator<ActionHandler> iterator = this.listeners.iterator();

		while (iterator.hasNext()) {
			ActionHandler handler;

			(handler = iterator.next()).perform(
				new AttributeValue(), false, null);
		}
	}
}
