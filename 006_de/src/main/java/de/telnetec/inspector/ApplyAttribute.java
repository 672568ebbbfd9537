package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;

/**
 * String Property that sets its value on the target, ignoring failures,
 * and then refreshes the construction.
 */
public final class ApplyAttribute extends StringAttribute
{
	public ApplyAttribute(int x, int y, int w, int h)
	{
		super(0, 1, 2, 171);
	}

	public final boolean apply(
		Dispatcher construction,
		AttributeValue value,
		Inspectable target)
	{
		// Both setValue failures are swallowed, so the refresh and change notice always run and
		// apply returns true; other exceptions propagate.
		try {
			target.setValue(this, value);
		} catch (InspectorException ex) {
		} catch (PropertyException ex) {
		}
		// The view is refreshed before the dispatcher announces the change.
		construction.view.refresh();
		Application.dispatcher.notifyChanged(construction);
		return true;
	}

	public final void accept(AttributeVisitor visitor, String name)
	{
		visitor.visitApplyAttribute(this);
	}
}
