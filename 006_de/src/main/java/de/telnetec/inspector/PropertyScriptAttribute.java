/*
 * ScriptAttribute whose script assigns the edited value to the named property of the target's
 * first element. For example, element A, property "size" and value 3 give "A.size=3". The target
 * must be an Algorithm with at least one element.
 */
package de.telnetec.inspector;

import de.telnetec.algorithms.Algorithm;

public class PropertyScriptAttribute extends ScriptAttribute
{
	protected String property;

	public PropertyScriptAttribute(
		int x,
		int y,
		int w,
		int h,
		String propertyName)
	{
		super(x, y, w, h);
		this.property = propertyName;
	}

	protected String buildScript(String value, Inspectable target)
	{
		return ((Algorithm) target).getElements()[0].name
			+ "." + this.property + "=" + value;
	}
}
