/*
 * Holds a double; NaN marks it invalid, and the inherited getAsInt truncates it.
 */
package de.telnetec.inspector;

public class DoubleAttributeValue extends AttributeValue {

	private double val;

	public DoubleAttributeValue(double val) {
		this.val = val;
	}

	public double getAsDouble() throws IllegalValueException {
		return val;
	}

	public boolean isInvalidValue() {
		return Double.isNaN(val);
	}

}
