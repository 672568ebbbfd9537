package de.telnetec.actions.scripting;

class ScriptNameListener implements NameFieldListener {
    final OpenScriptFrame scriptFrame;

    ScriptNameListener(OpenScriptFrame scriptFrame) {
        this.scriptFrame = scriptFrame;
    }

    @Override
    public void nameChanged(String name) {
        // A name change with no selected script is dropped.
        if (scriptFrame.scriptTree.getSelectedScript() == null) {
            return;
        }

        // An empty name is stored as null rather than as an empty string.
        if (name.isEmpty()) {
            scriptFrame.scriptTree.getSelectedScript().setName(null);
        } else {
            scriptFrame.scriptTree.getSelectedScript().setName(name);
        }
    }
}
