/*
 * String attribute whose script step assigns the value straight to the holder, ignoring
 * IllegalValueException and ExecutionException, then refreshes the port's history and posts the
 * port to the scheduler, returning true.
 */
package de.telnetec.inspector;

import de.telnetec.Application;

public class ActionAttribute extends StringAttribute {

	public ActionAttribute(int theTab, int order, int grp, String theName) {
		super(theTab, order,grp, theName);
	}

	@Override
	public boolean applyScript(de.telnetec.ports.Port p, AttributeValue v, AttributeHolder h) {
		try {
			h.assign(this, v);
		} catch (IllegalValueException ive) {
		} catch (ExecutionException iwe) {
		}
		p.history.refresh();
		Application.scheduler.post(p);
		return true;
	}

	@Override
	public void accept(AttributeVisitor v, String desc) {
		v.visitAction(this);
	}

}
