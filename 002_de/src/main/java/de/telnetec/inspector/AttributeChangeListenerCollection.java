/*
 * Keeps an ordered list of attribute change listeners and notifies each in the order they were
 * added, either with no argument or naming the changed attribute.
 */
package de.telnetec.inspector;

import de.telnetec.geometry.AttributeChangeListener;

import java.util.ArrayList;

public class AttributeChangeListenerCollection {

	private ArrayList<AttributeChangeListener> attributeChangeListeners;

	public AttributeChangeListenerCollection() {
		attributeChangeListeners = new ArrayList<AttributeChangeListener>(5);
	}

	public void addAttributeChangeListener(AttributeChangeListener acl) {
		attributeChangeListeners.add(acl);
	}

	public void removeAttributeChangeListener(AttributeChangeListener acl) {
		// Removes only the first entry equal to acl, so a listener added twice stays registered
		// once.
		attributeChangeListeners.remove(acl);
	}

	public void fireAttributeChanged() {
		// Listeners must not add or remove listeners while being notified, or the ArrayList
		// iterator throws ConcurrentModificationException.
		for (AttributeChangeListener acl : attributeChangeListeners) {
			acl.attributeChanged();
		}
	}

	public void fireAttributeChanged(Attribute what) {
		for (AttributeChangeListener acl : attributeChangeListeners) {
			acl.attributeChanged(what);
		}
	}

	public void removeAllElements() {
		attributeChangeListeners.clear();
	}

}
