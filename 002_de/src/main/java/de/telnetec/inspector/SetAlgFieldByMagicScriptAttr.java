/*
 * Builds a script that evaluates the edited value into tmpval and runs the magic script when
 * enabled. It then assigns tmpval to the named field of the algorithm's first output.
 */
package de.telnetec.inspector;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;

public class SetAlgFieldByMagicScriptAttr extends SetAlgFieldByScriptAttr {

	private String magicScript;

	public SetAlgFieldByMagicScriptAttr(int inspector, int group, int position,
			int id, String fieldname, String magicScript) {
		super(inspector, group, position, id, fieldname);
		this.magicScript = magicScript;
	}

	protected String generateScript(Dispatcher d, String value, Inspectable o) {
		String script = "tmpval = "+value+";";
		// The cinderella.scriptmagic preference defaults to true. For value 3, field size and
		// output A, the result is "tmpval = 3;" plus the magic script plus "A.size= tmpval;".
		if(Preferences.getBoolean("cinderella.scriptmagic",true))
		    script += magicScript;
		script += ((Algorithm) o).getOutput()[0].label + "." + this.fieldname
				+ "= tmpval;";
		return script;
	}

}
