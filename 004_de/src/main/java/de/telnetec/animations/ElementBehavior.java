/*
 * Declares a final Animation behavior on BehaviorAdaptor, built for a PGElement and given
 * parameters through an AttributeValue.
 */
package de.telnetec.animations;

import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.PGElement;

public final class ElementBehavior extends BehaviorAdaptor implements Animation {

	public final void setParams(AttributeValue obj) {
		PGElement element = obj.element;
	}

	public ElementBehavior(PGElement el) {
	}
}
