package de.telnetec.inspector;

import de.telnetec.geometry.PGElement;

/**
 * An attribute that is implemented by means of CindyScript:
 * Changing this attribute is equivalent to sending a given CindyScript to the 
 * holder.
 */
public class ElementScriptAttribute extends AbstractScriptAttribute {
	private String fieldName;
	
	public ElementScriptAttribute(int tab, int order, int grp, String theName, String field) {
		super(tab, order,grp, theName);
		this.fieldName = field;
	}

	@Override
	protected String buildScript(
		de.telnetec.ports.Port p, String value, AttributeHolder h) {
		// h must be a PGElement. For element A this builds "A.color=" followed by the raw value.
		return ((PGElement)h).scriptName + "." + fieldName + "=" + value;
	}
	
}
