/*
 * A Script that keeps its own name and, each time the name changes, reports that change to a
 * ScriptChangeListener together with the index passed to the constructor.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptCompiler;

public class NamedScript extends Script {

	private String name;
	private ScriptChangeListener listener;
	private int index;

	public NamedScript(final String name, final ScriptCompiler compiler, ScriptChangeListener l, int index) {
		super(name, compiler);
		this.listener = l;
		this.index = index;
	}

	@Override
	public void setName(String name2) {
		// The new name must not be null, since equals is called on it; setting an equal name
		// changes nothing and notifies nobody.
		if (!name2.equals(name)) {
			this.name = name2;
			listener.nameChanged(index);
		}

	}

	@Override
	public String getName() {
		return name;
	}

}
