/*
 * Forwards an attribute edit from an inspector tab to the dispatcher as a ValueChangeEvent.
 */
package de.telnetec.inspector;

import de.telnetec.Application;

final class InspectorValueListener implements ActionHandler {

	private InspectorTab tab;

	private Property attribute;

	private Inspector inspector;

	InspectorValueListener(Inspector inspector, InspectorTab tab, Property attribute) {
		this.inspector = inspector;
		this.tab = tab;
		this.attribute = attribute;
	}

	@Override
	public final void perform(AttributeValue value, boolean byHand, Object source) {
		// Edits are dropped once close has cleared the dispatcher; otherwise the event carries the
		// inspector's dispatcher and context.
		if (inspector.dispatcher != null) Application.dispatcher.schedule(ValueChangeEvent.create(tab,
				attribute, value, byHand, source, inspector.dispatcher, inspector.context));
	}
}
