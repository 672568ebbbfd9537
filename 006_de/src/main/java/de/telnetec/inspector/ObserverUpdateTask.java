/*
 * Queued task that moves the owner's inspector from its old target to the inspectable of the
 * observed DrawingTarget, then refreshes the view.
 */
package de.telnetec.inspector;

import analyzer.AbstractTask;
import de.telnetec.toolkit.DrawingTarget;

import java.util.Observable;

/**
 * analyzer task, invokes updates on an AttributeObserver instance
 */
final class ObserverUpdateTask
	extends AbstractTask
{
	private Observable source;
	private AttributeObserver observer;

	ObserverUpdateTask(AttributeObserver observer, Observable source)
	{
		this.observer = observer;
		this.source = source;
	}

	public final void execute()
	{
		// The old target is removed before the new one is added; this step is skipped on the first
		// update, when no target is set yet.
		if (this.observer.current != null) {
			this.observer.owner.inspector.removeTarget(this.observer.current);
		}

		// The observed source must be a DrawingTarget, or the cast throws.
		this.observer.current =
			(Inspectable) ((DrawingTarget) this.source).inspectable;
		this.observer.owner.inspector.addTarget(this.observer.current);
		this.observer.owner.inspector.updateView();
	}
}
