package de.telnetec.inspector;

/**
 * An attribute that is implemented by means of CindyScript:
 * Changing this attribute is equivalent to sending a given CindyScript to the 
 * holder.
 */
public abstract class AbstractScriptAttribute extends StringAttribute {
	
	public AbstractScriptAttribute(int theTab, int order,int grp, String theName) {
		super(theTab, order,grp, theName);
	}

	@Override
	public boolean applyScript(de.telnetec.ports.Port p, 
		AttributeValue v, AttributeHolder h) {
		// The value's string form goes into the script text unchanged. The compiled script runs at
		// once, and the method always reports success.
		String script = buildScript(p, v.getString(), h);
		p.getService(
				"de.telnetec.geometry.formula.CindyScriptCompiler")
			.compile(script, "ScriptAttr").run();		
		return true;
	}
	
	/**
	 * Returns the CindyScript source to run for the given value and holder.
	 */
	protected abstract String buildScript(de.telnetec.ports.Port p, String val, AttributeHolder h);

	@Override
	public String describe() {
		return "String[CindyScript]";
	}	
	
}
