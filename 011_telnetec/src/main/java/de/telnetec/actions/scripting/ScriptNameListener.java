package de.telnetec.actions.scripting;

/**
 * Copies a changed name string into the script currently selected in the script frame's tree.
 */
class ScriptNameListener implements StringChangeListener {
    final OpenScriptFrame scriptFrame;

    ScriptNameListener(OpenScriptFrame scriptFrame) {
        this.scriptFrame = scriptFrame;
    }

    @Override
    public void stringChanged(String name) {
        // With no current script there is nothing to rename, so the change is dropped.
        if (scriptFrame.tree.getCurrentScript() == null) {
            return;
        }

        // An empty name is stored as null, and ScriptEditor shows a null name as an empty field.
        if (name.isEmpty()) {
            scriptFrame.tree.getCurrentScript().setName(null);
        } else {
            scriptFrame.tree.getCurrentScript().setName(name);
        }
    }
}
