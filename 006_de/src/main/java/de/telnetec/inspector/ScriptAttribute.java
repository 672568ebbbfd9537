/*
 * Subclasses supply buildScript. apply passes it the value's string form and the target, compiles
 * the result with the construction's CindyScript compiler, and calls getResult on the compiled
 * result. apply always returns true.
 */
package de.telnetec.inspector;

import de.telnetec.api.scripting.Evaluable;
import de.telnetec.ports.Dispatcher;

/**
 * modifies an Inspectable by executing a CindyScript snippet built from
 * what the user has edited.
 */
public abstract class ScriptAttribute extends StringAttribute
{
	public ScriptAttribute(int x, int y, int w, int h)
	{
		super(x, y, w, h);
	}

	protected abstract String buildScript(String value, Inspectable target);

	public final boolean apply(
		Dispatcher construction,
		AttributeValue value,
		Inspectable target)
	{
		String script;
		Evaluable evaluable;

		script = this.buildScript(value.stringValue(), target);
		(evaluable = construction.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(script, "ScriptAttr")).getResult();
		return true;
	}

	public final String getTypeName()
	{
		return "String[CindyScript]";
	}
}
