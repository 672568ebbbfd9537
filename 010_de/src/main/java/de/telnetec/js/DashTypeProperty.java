/*
 * A property whose convert removes a leading "dashvalue." from the value's string form, e.g.
 * "dashvalue.solid" becomes "solid"; other strings pass unchanged.
 */
package de.telnetec.js;

class DashTypeProperty extends Property {

	final GeometryDefaults owner;

	DashTypeProperty(GeometryDefaults owner, String n, Object d){
		super(n, d);
		this.owner = owner;
	}

	@Override
	Object convert(Object value) {
		// A null value throws NullPointerException here.
		String s = value.toString();
		if (s.startsWith("dashvalue.")) {
			s = s.substring("dashvalue.".length());
		}
		return s;
	}
}
