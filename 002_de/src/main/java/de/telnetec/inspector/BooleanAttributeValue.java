/*
 * Boolean value holder with shared TRUE and FALSE instances; numeric reads map true to 1 and false
 * to 0 and log a warning on each call, while string, vector and color reads still fail.
 */
package de.telnetec.inspector;

import org.apache.log4j.Logger;

public class BooleanAttributeValue extends AttributeValue {

	private boolean b;
	private final static Logger cat = Logger.getLogger("de.telnetec.inspector.BooleanAttributeValue");
	public final static AttributeValue FALSE = new BooleanAttributeValue(false);
	public final static AttributeValue TRUE = new BooleanAttributeValue(true);

	public BooleanAttributeValue(final boolean b) {
		this.b = b;
	}

	public boolean getAsBoolean() throws IllegalValueException {
		return b;
	}

	public int getAsInt() throws IllegalValueException {
		cat.warn("getting int value from BooleanValue");
		return b ? 1 : 0;
	}

	public double getAsDouble() throws IllegalValueException {
		cat.warn("getting int value from BooleanValue");
		return b ? 1.0 : 0.0;
	}

}
