/*
 * Accepts a holder when its runtime class is one of the configured classes or a subclass of one.
 * setClass and setClasses replace the list and return this for chaining.
 */
package de.telnetec.controls;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeHolder;

class ClassFilter implements ElementFilter {
	private Class[] classes;

	@Override
	public AttributeHolder filter(AttributeHolder h, Attribute a) {
		Class t = h.getClass();
		// classes must be set before the first filter call.
		for (Class c : classes) {
			if (c.isAssignableFrom(t)) {
				return h;
			}
		}
		return null;
	}

	public ClassFilter setClass(Class c) {
		classes = new Class[1];
		classes[0] = c;
		return this;
	}

	public ClassFilter setClasses(Class[] classes) {
		this.classes = classes;
		return this;
	}
}
