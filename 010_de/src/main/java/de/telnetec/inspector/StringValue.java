package de.telnetec.inspector;

/**
 * A fast in-memory holder for attribute values.
 *
 */

public class StringValue extends AttributeValue {
 	
	/**
	 * Can be changed through setValue; only getAsString is overridden.
	 */
	private String value;
	
	public StringValue(String value) {
		this.value = value;
	}

	@Override
	public String getAsString() {
		return value;
	}	
	
	public void setValue(String s) {
		this.value = s;
	}
}
