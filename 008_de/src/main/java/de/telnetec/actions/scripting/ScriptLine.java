/*
 * Holds one simple script row: its result text and its table row, which is fixed at construction.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ScriptCompilerBase;
import de.telnetec.api.scripting.ScriptEntry;

public class ScriptLine extends ScriptEntry {
	private String text;

	private ScriptTableModel owner;
	private int row;

	public ScriptLine(String source, ScriptCompilerBase compiler,
			ScriptTableModel model, int idx) {
		super(source, compiler);
		this.owner = model;
		this.row = idx;
	}

	@Override
	public void setText(String newText) {
		// A row change event fires only when the text really changes; newText must not be null.
		if (!newText.equals(text)) {
			text = newText;
			owner.fireRowChanged(row);
		}
	}

	@Override
	public String getText() {
		return text;
	}
}
