/*
 * Steps the integer "capacity" attribute by 1 or -1, storing values without a fractional part.
 */
package de.telnetec.api.actions;

public class IncreaseCapacity extends IncreaseAttribute {

	private static final String[] LEGAL_PARAMETERS = { "1", "-1", };

	public static String[] legalParameters() {
		return LEGAL_PARAMETERS;
	}

	protected String targetAttribute() {
		return "capacity";
	}
	
	protected boolean isInteger() { return true; }
	
}
