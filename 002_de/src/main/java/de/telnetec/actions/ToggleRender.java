/*
 * Inverts the default render attribute: it reads the current Boolean from the dispatcher defaults
 * and stores an AttributeValue whose getAsBoolean returns the opposite.
 */
package de.telnetec.actions;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.ports.ViewPort;

public class ToggleRender extends Action {

	public void doIt(ViewPort curPort, boolean shiftdown) {
		// Any exception from reading or setting the attribute is swallowed with no log or message.
		try {
			// b must be final so the anonymous AttributeValue can capture it; the negation is
			// worked out each time getAsBoolean is called.
			final Boolean b = (Boolean) dispatcher.defaults.getAttribute(
					Attribute.renderAtt, null);
			dispatcher.defaults.setAttribute(Attribute.renderAtt,
					new AttributeValue() {
						public boolean getAsBoolean() {
							return !b.booleanValue();
						}
					});

		} catch (UnsupportedAttributeException usa) {
			// do nothing
		} catch (IllegalValueException ilv) {
			// do nothing
		}
	}
}
