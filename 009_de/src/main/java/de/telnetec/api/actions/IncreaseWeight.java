/*
 * Steps the integer "weight" attribute of a clicked element by the argument, listed as "1" or
 * "-1".
 */
package de.telnetec.api.actions;

public class IncreaseWeight extends AttributeStepAction {

	private static final String[] LEGAL_PARAMETERS = {
		"1", "-1"
	};

	protected String attributeName() {
		return "weight";
	}
	
	public static String[] legalParameters() {
		return LEGAL_PARAMETERS;
	}
}
