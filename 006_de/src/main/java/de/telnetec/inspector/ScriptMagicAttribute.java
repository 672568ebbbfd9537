/*
 * Builds a script that first stores the edited text in tmpval, optionally appends the suffix, and
 * then assigns tmpval to the property of the target's first element.
 */
package de.telnetec.inspector;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.controls.Settings;

public final class ScriptMagicAttribute extends PropertyScriptAttribute
{
	private String suffix;

	public ScriptMagicAttribute(
		int x,
		int y,
		int w,
		int h,
		String propertyName,
		String suffix)
	{
		super(x, y, w, h, propertyName);
		this.suffix = suffix;
	}

	protected final String buildScript (String body, Inspectable target)
	{
		String preamble = new StringBuilder("tmpval = ")
			.append(body).append(";").toString();
		// With the setting on (default true) and suffix "s;", body 3 on A.size yields "tmpval =
		// 3;s;A.size= tmpval;".
		if (Settings.getBoolean("cinderella.scriptmagic", true)) {
			preamble += this.suffix;
		}
		return preamble
			+((Algorithm) target).getElements()[0].name
			+ "." + this.property + "= tmpval;";
	}
}
