package de.telnetec.inspector;

/**
 * A CindyScript attribute that has some additional script code that is run after the
 * new value is stored in a temporary variable and before it is assigned to the field.
 * The code is added only if it was not disabled in Settings.
 */
public class ScriptMagicAttribute extends FieldScriptAttribute {

	private String magicScript;
	
	public ScriptMagicAttribute(int tab, int order, int grp, String theName, 
		String fieldName, String magicScript) {
		super(tab,order,grp, theName, fieldName);
		this.magicScript = magicScript;
	}
	
	@Override
	protected String buildScript(
		de.telnetec.ports.Port p, String value, AttributeHolder h) {
		
		// The value goes into tmpval first, so the magic code can act on it before assignment. For
		// value 5, field size and element A: "tmpval = 5;" + magic + "A.size= tmpval;".
		String script = "tmpval = " + value + ";";
		
		// The setting defaults to true, so the magic code is added unless the setting turns it
		// off.
		if (de.telnetec.controls.Settings.getBoolean("cinderella.scriptmagic",true))
			script += magicScript;
		
		// h must be an Algorithm with at least one element; only the first element's field is set.
		return script + 
			((de.telnetec.algorithms.Algorithm)h).getElements()[0].scriptName + 
			"." + fieldName + "= tmpval;";		
	}
	
}
