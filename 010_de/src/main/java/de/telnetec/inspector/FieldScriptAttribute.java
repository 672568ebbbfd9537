/*
 * Script attribute that assigns the new value to a field of the holder's first element: for
 * element script name A, field size and value 3, buildScript returns A.size=3. The holder must be
 * an Algorithm with at least one element.
 */
package de.telnetec.inspector;

/**
 * An attribute that is applied to an attribute field.
 */
public class FieldScriptAttribute extends AbstractScriptAttribute {

	protected String fieldName;

	public FieldScriptAttribute(int tab, int order,int grp, String theName, String field) {
		super(tab, order,grp, theName);
		this.fieldName = field;
	}

	@Override
	protected String buildScript(
		de.telnetec.ports.Port p, String value, AttributeHolder h) {
		return ((de.telnetec.algorithms.Algorithm)h).getElements()[0].scriptName + "." + fieldName + "=" + value;
	}
}
