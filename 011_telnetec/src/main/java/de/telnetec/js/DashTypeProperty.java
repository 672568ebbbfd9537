package de.telnetec.js;

class DashTypeProperty extends Attribute {
	final ElementDefaults owner;

	DashTypeProperty(ElementDefaults defaults, String outputName, Object defaultValue) {
		super(outputName, defaultValue);
		this.owner = defaults;
	}
	
	/** Removes "dashvalue." from attribute value. */
	@Override
	Object mapValue(Object value) {
		// A null value throws NullPointerException here. A value without the prefix passes through
		// unchanged, so both solid and dashvalue.solid give solid.
		String valueString = value.toString();
		if (valueString.startsWith("dashvalue.")) {
			valueString = valueString.substring("dashvalue.".length());
		}
		return valueString;
	}
}
