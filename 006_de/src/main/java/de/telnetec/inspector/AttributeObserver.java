/*
 * Observer that turns each update into an ObserverUpdateTask on the application dispatcher's
 * queue. The task later reads and replaces the current target held here, and works through the
 * owner's inspector.
 */
package de.telnetec.inspector;

import de.telnetec.Application;

import java.util.Observable;
import java.util.Observer;

/**
 * observer that queues an ObserverUpdateTask for every update it receives
 */
final class AttributeObserver
	implements Observer
{
	Inspectable current;
	final SelectionListener owner;

	private AttributeObserver(SelectionListener selectionListener)
	{
		this.owner = selectionListener;
	}

	AttributeObserver(SelectionListener selectionListener, byte marker)
	{
		this(selectionListener);
	}

	public final void update(Observable observable, Object arg)
	{
		Application.dispatcher.enqueue(new ObserverUpdateTask(this, observable));
	}
}
