/*
 * Mirrors each editor text change into the selected script's draft. Empty text is stored as null,
 * and nothing happens when no script is selected.
 */
package de.telnetec.actions.scripting;

class ScriptTextListener implements TextChangeObserver {
	final OpenScriptFrame owner;

	@Override
	public void onTextChanged(String str) {
		if (owner.tree.getSelectedScript() == null) {
			return;
		}
		if (str.equals("")) {
			owner.tree.getSelectedScript().setDraft(null);
		} else {
			owner.tree.getSelectedScript().setDraft(str);
		}
	}

	ScriptTextListener(OpenScriptFrame openScriptFrame) {
		super();
		owner = openScriptFrame;
	}
}
